package common

/** Where the app's error reporting writes (ExamApp.AppLogger writes to AppLog). */
interface ErrorLogger {
    fun logError(tag: String, message: String)
    fun logException(tag: String, exception: Throwable)
    fun logErrorWithException(tag: String, message: String, exception: Throwable)
    fun logDebug(tag: String, message: String)
    fun logWarning(tag: String, message: String)
}
