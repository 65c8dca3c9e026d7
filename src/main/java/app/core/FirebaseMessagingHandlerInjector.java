package app.core;

import org.fenromex.pdd.util.notifications.FirebaseMessagingHandler;

/** The service component's injection of FirebaseMessagingHandler; the statics set its @Inject fields. */
public interface FirebaseMessagingHandlerInjector {
    void injectFirebaseMessagingHandler(FirebaseMessagingHandler handler);

    static void injectLeaderboardRepository2(FirebaseMessagingHandler instance, LeaderboardRepository2 value) {
        instance.leaderboardRepository2 = value;
    }

    static void injectNotificationSettings(FirebaseMessagingHandler instance, NotificationSettings value) {
        instance.notificationSettings = value;
    }
}
