package common

import android.content.Context
import com.exam.data.services.push.LocalPushMessages
import com.exam.data.services.push.LocalPushType
import ray.prawo_jazdy.R

/**
 * The title, text and push number (for analytics) of an older push: the messages of the current
 * local pushes (LocalPushMessages) for the types both have; the questionnaire is the older one's own.
 */
class NotificationContents private constructor(
    private val titleText: String,
    private val bodyText: String,
    private val pushNumber: Int,
) {
    fun title(): String = titleText

    fun text(): String = bodyText

    fun number(): Int = pushNumber

    companion object {
        const val QUESTIONNAIRE_NUMBER = 150

        fun forType(ctx: Context, type: NotificationType): NotificationContents {
            val pushType = when (type) {
                NotificationType.REMINDER -> LocalPushType.Reminder
                NotificationType.GREETING -> LocalPushType.Greeting
                NotificationType.TRIAL_REMINDER -> LocalPushType.TrialReminder
                NotificationType.QUESTIONNAIRE -> return NotificationContents(
                    ctx.getString(R.string.questionnaire_title),
                    ctx.getString(R.string.questionnaire_body),
                    QUESTIONNAIRE_NUMBER,
                )
            }
            val push = LocalPushMessages(ctx).messageFor(pushType)
            return NotificationContents(push.title, push.text, push.number)
        }
    }
}
