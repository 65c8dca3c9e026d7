package app.core

/**
 * The media server's base URLs, tried in order (the setting that points downloads at a server).
 */
class DownloadConfig(urls: List<String> = emptyList()) {
    var urls: List<String> = urls
        private set

    fun setUrls(urls: List<String>) {
        this.urls = urls
    }
}
