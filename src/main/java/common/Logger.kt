/*
 * Sends tagged messages to logcat through one shared instance, which instance() and getInstance()
 * both return; each level method passes its arguments straight to android.util.Log.
 */
package common

import android.util.Log

/** The billing code's log (tag and message), written to logcat. */
class Logger private constructor() {
    fun debug(tag: String, message: String) = Log.d(tag, message)
    fun info(tag: String, message: String) = Log.i(tag, message)
    fun warn(tag: String, message: String) = Log.w(tag, message)
    fun error(tag: String, message: String, e: Throwable? = null) = Log.e(tag, message, e)
    fun d(tag: String, message: String) = debug(tag, message)
    /**
     * e takes no throwable, so it always logs through error with e left null.
     */
    fun e(tag: String, message: String) = error(tag, message)

    companion object {
        private val logger = Logger()

        fun instance(): Logger = logger

        fun getInstance(): Logger = logger
    }
}
