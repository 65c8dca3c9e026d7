// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase:firebase-messaging):
// a push token comes only from Google's servers, which this build can't reach, so the token task
// fails with the service's SERVICE_NOT_AVAILABLE.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException

class FirebaseMessaging private constructor() {
    val token: Task<String>
        get() = Tasks.forException(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance(): FirebaseMessaging = instance
    }
}

/** The KTX form the home screen calls: Firebase.messaging. */
val com.google.firebase.Firebase.messaging: FirebaseMessaging
    get() = FirebaseMessaging.getInstance()
