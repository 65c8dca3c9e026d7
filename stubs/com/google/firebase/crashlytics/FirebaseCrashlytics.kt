// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics), which needs the
// Firebase app setup and Google's servers: crash reports are kept on the device and
// sendUnsentReports() hands them to the log. Only the members the app calls.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    private val unsent = mutableListOf<Throwable>()

    private var userId: String? = null

    /** The user whose reports these are; written to the log with them. */
    @Synchronized
    fun setUserId(id: String) {
        userId = id
    }

    private val customKeys = mutableMapOf<String, String>()

    /** A value that the reports carry (e.g. the running test mode); written to the log with them. */
    @Synchronized
    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    @Synchronized
    fun recordException(throwable: Throwable) {
        unsent.add(throwable)
    }

    /** Hands the reports kept so far on; returns how many there were. */
    @Synchronized
    fun sendUnsentReports(): Int {
        val count = unsent.size
        unsent.forEach { Log.e("Crashlytics", "report of user $userId $customKeys", it) }
        unsent.clear()
        return count
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}

/** The KTX form the screens call: Firebase.crashlytics. */
val com.google.firebase.Firebase.crashlytics: FirebaseCrashlytics
    get() = FirebaseCrashlytics.getInstance()
