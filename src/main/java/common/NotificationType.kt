package common

/** The older pushes (NotificationSender); the work input key_notification_type carries the name. */
enum class NotificationType { REMINDER, GREETING, TRIAL_REMINDER, QUESTIONNAIRE }
