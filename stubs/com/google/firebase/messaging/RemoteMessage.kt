// Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging),
// which needs the Firebase app setup and Google's servers: a server push is its data payload.
package com.google.firebase.messaging

class RemoteMessage(val data: Map<String, String>)
