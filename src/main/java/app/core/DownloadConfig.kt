package app.core

/**
 * The media server's base URLs, tried in order. The system property [MEDIA_URL_PROPERTY], when
 * set, points every download at that one server instead (the media server stand-in on this
 * machine).
 */
class DownloadConfig(urls: List<String> = emptyList()) {
    var urls: List<String> = urls
        get() = System.getProperty(MEDIA_URL_PROPERTY)?.let { listOf(it) } ?: field
        private set

    fun setUrls(urls: List<String>) {
        this.urls = urls
    }

    companion object {
        const val MEDIA_URL_PROPERTY = "app.media.url"
    }
}
