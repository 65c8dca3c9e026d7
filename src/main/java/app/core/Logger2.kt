package app.core

import android.util.Log

/** The app's log: debug lines and errors go to logcat under one tag. */
object Logger2 {
    private const val TAG = "Exam"

    fun d(message: String) {
        Log.d(TAG, message)
    }

    fun log(message: String) {
        Log.i(TAG, message)
    }

    fun error(message: String) {
        Log.e(TAG, message)
    }

    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }
}
