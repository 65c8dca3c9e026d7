/*
 * Models a download as in progress with a progress value, finished, or not yet fetched.
 */
package app.core

sealed class DownloadState2 {
    data class Downloading(val progress: Float) : DownloadState2()
    data object Downloaded : DownloadState2()
    data object NeedDownload : DownloadState2()
}
