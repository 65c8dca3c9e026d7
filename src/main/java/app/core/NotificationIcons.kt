package app.core

/** The status-bar icon of the app's pushes (the local ones' too, ExamNotifier). */
object NotificationIcons {
    val defaultIcon = R.drawable.ic_notification
}
