/*
 * Defines the closed set of local push kinds. Each kind has an int id, which travels through
 * WorkManager input data and Bundles, and a label, which is used as the WorkManager unique work
 * name and tag.
 */
package com.exam.data.services.push

sealed class LocalPushType(
    val id: Int,
    val label: String
) {

    companion object {
        /**
         * Inverse of id; 0 or any unknown value gives null, which LocalPushWorker turns into a
         * failed result.
         */
        fun fromId(id: Int): LocalPushType? {
            return when (id) {
                1 -> Greeting
                2 -> Reminder
                3 -> TrialReminder
                4 -> ThirdDaySale
                5 -> TodayTaskReminder
                else -> null
            }
        }
    }

    data object Greeting : LocalPushType(1, "Greeting")

    data object Reminder : LocalPushType(2, "Reminder")

    data object TrialReminder : LocalPushType(3, "TrialReminder")

    data object ThirdDaySale : LocalPushType(4, "ThirdDaySale")

    data object TodayTaskReminder : LocalPushType(5, "TodayTaskReminder")
}
