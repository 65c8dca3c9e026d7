package org.fenromex.pdd.util.notifications

import app.core.FirebaseMessagingHandlerInjector
import app.core.LeaderboardRepository2
import app.core.NotificationSettings
import app.core.PushNotifier
import app.core.PushTokenSync
import app.core.fromRemoteMessage
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.internal.managers.ServiceComponentManager
import javax.inject.Inject

/**
 * Receives the server pushes (Firebase Cloud Messaging): one from the app's server (its data holds
 * "exam-server") is shown by PushNotifier, if the user allows pushes; a new push token goes to the
 * leaderboard server.
 */
@AndroidEntryPoint
class FirebaseMessagingHandler : FirebaseMessagingService() {
    @Inject
    lateinit var leaderboardRepository2: LeaderboardRepository2

    @Inject
    lateinit var notificationSettings: NotificationSettings

    override fun onCreate() {
        (ServiceComponentManager(this).generatedComponent() as FirebaseMessagingHandlerInjector)
            .injectFirebaseMessagingHandler(this)
        super.onCreate()
    }

    override fun onMessageReceived(message: RemoteMessage) {
        message.fromRemoteMessage()?.let { PushNotifier(this, it, notificationSettings).postNotification() }
    }

    override fun onNewToken(token: String) =
        PushTokenSync(this, leaderboardRepository2).sendPushToken(token, force = true)
}
