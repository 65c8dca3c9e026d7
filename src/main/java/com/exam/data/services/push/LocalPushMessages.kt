/*
 * Builds the title-and-body LocalPush messages for each LocalPushType, taking numbers from the app
 * flavor and text from string resources. messageFor is the entry point and maps a type to one
 * builder. For Reminder it goes through nextReminderMessage, which keeps a rotating position in
 * default preferences so that successive reminders differ. The builders take a Context argument,
 * while messageFor passes the one kept from construction.
 */
package com.exam.data.services.push

import android.content.Context
import androidx.core.content.edit
import app.core.FlavorSelector
import app.core.LocalPush
import app.core.Strings
import app.core.defaultPreferences as preferences
import kotlin.random.Random as Random2

class LocalPushMessages(ctx: Context) {

    private val context = ctx
    /**
     * Preference key shared by getLastIndex and saveLastIndex; it holds the index of the next
     * reminder to show, and reads as 0 when never saved.
     */
    private val lastIndexKey = "pref_last_notification_index"

    fun buildAltReminderMessages(context: Context): List<LocalPush> {
        // Lite, Premium and any other flavor share 20..24; Standard uses 22..26. Each list needs
        // five entries, one per message below, or ids[4] throws.
        val ids = when {
            FlavorSelector.isLiteFlavor() -> {
                listOf(20, 21, 22, 23, 24)
            }

            FlavorSelector.isStandardFlavor() -> {
                listOf(22, 23, 24, 25, 26)
            }

            FlavorSelector.isPremiumFlavor() -> {
                listOf(20, 21, 22, 23, 24)
            }

            else -> listOf(20, 21, 22, 23, 24)
        }
        val type = LocalPushType.Reminder
        return listOf(
            LocalPush(ids[0], type, context.getString(Strings.alt_reminder_title_1), context.getString(Strings.alt_reminder_body_1)),
            LocalPush(ids[1], type, context.getString(Strings.alt_reminder_title_2), context.getString(Strings.alt_reminder_body_2)),
            LocalPush(ids[2], type, context.getString(Strings.alt_reminder_title_3), context.getString(Strings.alt_reminder_body_3)),
            LocalPush(ids[3], type, context.getString(Strings.alt_reminder_title_4), context.getString(Strings.alt_reminder_body_4)),
            LocalPush(ids[4], type, context.getString(Strings.alt_reminder_title_5), context.getString(Strings.alt_reminder_body_5))
        )
    }

    fun buildGreetingMessage(context: Context): LocalPush {
        // Unlike the reminder lists, the fallback here differs from Lite and Premium: an unknown
        // flavor gets 0, Lite and Premium get 5 and Standard gets 7.
        val id = when {
            FlavorSelector.isLiteFlavor() -> {
                5
            }

            FlavorSelector.isStandardFlavor() -> {
                7
            }

            FlavorSelector.isPremiumFlavor() -> {
                5
            }

            else -> 0
        }
        return LocalPush(
            id,
            LocalPushType.Greeting,
            context.getString(Strings.greeting_title),
            context.getString(Strings.greeting_body)
        )
    }

    fun buildReminderMessages(context: Context): List<LocalPush> {
        // Same layout as buildAltReminderMessages but starting at 30, with Standard shifted by two
        // to 32..36. Both reminder builders must keep five messages, since nextReminderMessage
        // wraps its index at size - 1 of whichever list it picks.
        val ids = when {
            FlavorSelector.isLiteFlavor() -> {
                listOf(30, 31, 32, 33, 34)
            }

            FlavorSelector.isStandardFlavor() -> {
                listOf(32, 33, 34, 35, 36)
            }

            FlavorSelector.isPremiumFlavor() -> {
                listOf(30, 31, 32, 33, 34)
            }

            else -> listOf(30, 31, 32, 33, 34)
        }
        val type = LocalPushType.Reminder
        return listOf(
            LocalPush(ids[0], type, context.getString(Strings.reminder_title_1), context.getString(Strings.reminder_body_1)),
            LocalPush(ids[1], type, context.getString(Strings.reminder_title_2), context.getString(Strings.reminder_body_2)),
            LocalPush(ids[2], type, context.getString(Strings.reminder_title_3), context.getString(Strings.reminder_body_3)),
            LocalPush(ids[3], type, context.getString(Strings.reminder_title_4), context.getString(Strings.reminder_body_4)),
            LocalPush(ids[4], type, context.getString(Strings.reminder_title_5), context.getString(Strings.reminder_body_5))
        )
    }

    fun getLastIndex(context: Context): Int {
        return context.preferences.getInt(lastIndexKey, 0)
    }

    /**
     * The when is exhaustive over the sealed LocalPushType, so a new subtype will not compile
     * until it gets a branch here. Only Reminder changes state (the saved index); the other
     * branches build the same message on every call.
     */
    fun messageFor(pushType: LocalPushType): LocalPush {
        return when (pushType) {
            LocalPushType.Greeting -> {
                buildGreetingMessage(context)
            }

            LocalPushType.Reminder -> {
                nextReminderMessage(context)
            }

            LocalPushType.TrialReminder -> {
                buildTrialMessage(context)
            }

            LocalPushType.ThirdDaySale -> {
                buildThirdDaySaleMessage(context)
            }

            LocalPushType.TodayTaskReminder -> {
                buildTodayTaskMessage(context)
            }
        }
    }

    // Cycles through the reminder messages, remembering the position between calls
    fun nextReminderMessage(context: Context): LocalPush {
        val index = getLastIndex(context = context)
        // One saved index serves both lists, so at each position the alternate and the standard
        // text are picked at random, not in a fixed order.
        val messages = if (Random2.nextBoolean()) {
            buildAltReminderMessages(context)
        } else {
            buildReminderMessages(context)
        }
        // Wraps after the last message: with five messages, a saved 4 stores 0 and returns
        // messages[4], and a saved 2 stores 3 and returns messages[2].
        val nextRaw = if (index == messages.size - 1) 0 else index + 1
        saveLastIndex(context, nextRaw)
        return messages[index]
    }

    fun saveLastIndex(context: Context, index: Int) {
        // The androidx edit extension applies the change asynchronously by default, so the new
        // index may not be on disk yet when this returns.
        context.preferences.edit {
            putInt(lastIndexKey, index)
        }
    }

    fun buildTrialMessage(context: Context): LocalPush {
        return LocalPush(
            number = 100, type = LocalPushType.TrialReminder,
            title = context.getString(Strings.trial_title), text = context.getString(Strings.trial_body)
        )
    }

    fun buildThirdDaySaleMessage(context: Context): LocalPush {
        return LocalPush(
            number = 160,
            type = LocalPushType.ThirdDaySale,
            title = context.getString(Strings.third_day_sale_title),
            text = context.getString(Strings.third_day_sale_body)
        )
    }

    fun buildTodayTaskMessage(context: Context): LocalPush {
        return LocalPush(
            number = 170,
            type = LocalPushType.TodayTaskReminder,
            title = context.getString(Strings.today_task_title),
            text = context.getString(Strings.today_task_body)
        )
    }
}
