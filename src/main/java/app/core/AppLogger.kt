/*
 * Wraps android.util.Log at four levels, and the short names and log forward to those. The
 * companion writes debug lines under the fixed tag App for callers without a tag of their own.
 */
package app.core

import android.util.Log

/**
 * Writes the billing stack's messages to the Android log.
 */
open class AppLogger {
    fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    fun warn(tag: String, message: String) {
        Log.w(tag, message)
    }

    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }

    fun d(tag: String, message: String) = debug(tag, message)

    fun w(tag: String, message: String) = warn(tag, message)

    fun e(tag: String, message: String, throwable: Throwable?) = error(tag, message, throwable)

    /**
     * log writes at debug level, like d.
     */
    fun log(tag: String, message: String) = debug(tag, message)

    companion object {
        private const val TAG = "App"

        fun d(message: String) {
            Log.d(TAG, message)
        }

        fun log(message: String) {
            Log.d(TAG, message)
        }
    }
}

/**
 * Both aliases name this same class, so either type accepts any AppLogger.
 */
typealias Logger = AppLogger
typealias Logger3 = AppLogger
