/*
 * Builds one logcat line per call: optional thread name, optional caller frames, the message, then
 * any throwable's stack trace, written under config.tag.
 */
package common

import android.util.Log

/** Writes AppLog's lines to logcat as its LogConfig says. */
class ConfigLogTree(val config: LogConfig) {
    fun log(priority: Int, message: String, t: Throwable?) {
        val text = StringBuilder()
        if (config.showThreadInfo) text.append('[').append(Thread.currentThread().name).append("] ")
        if (config.methodCount > 0) {
            // A fresh trace with this class's and AppLog's frames dropped, so methodCount 2 names
            // the two nearest callers as Class.method.
            Throwable().stackTrace
                .dropWhile { it.className.startsWith("common.ConfigLogTree") || it.className.startsWith("common.AppLog") }
                .take(config.methodCount)
                .forEach { text.append(it.className.substringAfterLast('.')).append('.').append(it.methodName).append(' ') }
        }
        text.append(message)
        if (t != null) text.append('\n').append(Log.getStackTraceString(t))
        Log.println(priority, config.tag, text.toString())
    }
}
