package common

import android.app.Application
import android.content.Context

/**
 * The app-wide state of the older start code: error reporting, debug logging and whether the app
 * is in the foreground.
 */
object AppHelper {
    @Volatile
    var isInForeground = false
        private set

    @Volatile
    var isDebugLogging = false
        private set

    private var errorLogger: ErrorLogger? = null

    /**
     * Uncaught exceptions go to [logger] first and then to the handler that was installed before
     * (Android's, which ends the process). [key] names the reporting account; [debug] also logs
     * debug lines.
     */
    fun initErrorReporting(ctx: Context, userId: String, key: String, debug: Boolean, logger: ErrorLogger) {
        errorLogger = logger
        isDebugLogging = isDebugLogging || debug
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            logger.logException("Crash in ${thread.name}", e)
            previous?.uncaughtException(thread, e)
        }
    }

    fun reportError(tag: String, message: String, e: Throwable? = null) {
        val logger = errorLogger ?: return
        if (e == null) logger.logError(tag, message) else logger.logErrorWithException(tag, message, e)
    }

    fun setupDebug(ctx: Context, enabled: Boolean) {
        isDebugLogging = enabled
    }

    /** Fixes the first-launch flag for this process (ExamApp.isFirstLaunch reads it once). */
    fun onAppCreated(app: Application) {
        asExamApp(app).isFirstLaunch
    }

    fun onForeground(ctx: Context) {
        isInForeground = true
    }

    fun onBackground(ctx: Context) {
        isInForeground = false
    }
}
