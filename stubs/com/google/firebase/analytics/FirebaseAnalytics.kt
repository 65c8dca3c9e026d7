// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which needs the Firebase
// app setup and Google's servers: events go to the log and the last ones are kept in memory with
// the user properties. Nothing is sent. Only the members the app calls.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

class FirebaseAnalytics private constructor() {
    private val events = ArrayDeque<Pair<String, Bundle?>>()
    private val userProperties = mutableMapOf<String, String?>()

    @Synchronized
    fun logEvent(name: String, params: Bundle?) {
        Log.d("FirebaseAnalytics", "event $name $params")
        events.addLast(name to params)
        if (events.size > MAX_KEPT) events.removeFirst()
    }

    @Synchronized
    fun setUserProperty(name: String, value: String?) {
        userProperties[name] = value
    }

    internal companion object {
        const val MAX_KEPT = 500
        val instance = FirebaseAnalytics()
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance

/** Collects an event's parameters into a Bundle. */
class ParametersBuilder {
    val bundle = Bundle()

    fun param(key: String, value: String) = bundle.putString(key, value)

    fun param(key: String, value: Long) = bundle.putLong(key, value)

    fun param(key: String, value: Double) = bundle.putDouble(key, value)

    fun param(key: String, value: Bundle) = bundle.putBundle(key, value)
}
