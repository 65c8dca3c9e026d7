// Stand-in for Firebase's entry object (com.google.firebase.Firebase). There is no Firebase app
// setup in this build (see the Crashlytics stand-in); the products hang their stand-ins on it.
package com.google.firebase

object Firebase
