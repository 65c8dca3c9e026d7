/*
 * Schedules LocalPushWorker runs through WorkManager, with one unique work per LocalPushType keyed
 * by its label. Each request passes the type's id as push_id input for the worker to resolve.
 * Constructing the class creates the notification channel first. Greeting, trial and third-day
 * sale pushes go through scheduleOneTime, while reminder and today-task pushes go through
 * schedulePeriodic. cancel removes either kind by the same label.
 */
package com.exam.data.services.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.core.Strings
import app.core.addTime
import app.core.getCalendarField
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

class LocalPushScheduler(ctx: Context) {

    private val context = ctx

    /**
     * Runs on every construction; on API 26 and later a notification can only be posted to a
     * channel that already exists.
     */
    init {
        createChannel(
            importance = NotificationManager.IMPORTANCE_HIGH,
            showBadge = true,
            description = "App notification channel."
        )
    }

    fun cancel(type: LocalPushType) {
        WorkManager.getInstance(context).cancelUniqueWork(type.label)
    }

    fun createChannel(importance: Int, showBadge: Boolean, description: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("exam-main", context.getString(Strings.notification_channel_name), importance)
            channel.description = description
            channel.setShowBadge(showBadge)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }

    fun scheduleOneTime(type: LocalPushType, delay: Long, unit: TimeUnit) {
        // Every constraint is switched off, so the work waits only for its delay and not for
        // network, charging, battery or storage.
        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .setRequiresBatteryNotLow(false)
            .setRequiresStorageNotLow(false)
            .build()
        val request = OneTimeWorkRequestBuilder<LocalPushWorker>()
            .setInitialDelay(delay, unit)
            .setInputData(workDataOf("push_id" to type.id))
            .setBackoffCriteria(BackoffPolicy.LINEAR, 2L, TimeUnit.HOURS)
            .addTag(type.label)
            .setConstraints(constraints)
            .build()
        // REPLACE cancels any pending work under the same label, so scheduling a type again
        // restarts its delay instead of adding a second run.
        WorkManager.getInstance(context)
            .beginUniqueWork(type.label, ExistingWorkPolicy.REPLACE, request).enqueue()
    }

    fun schedulePeriodic(
        type: LocalPushType, interval: Long, intervalUnit: TimeUnit,
        initialDelay: Long, initialDelayUnit: TimeUnit
    ) {
        val constraints = Constraints.Builder()
            .setRequiresCharging(false)
            .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
            .setRequiresBatteryNotLow(false)
            .setRequiresStorageNotLow(false)
            .build()
        val request = PeriodicWorkRequestBuilder<LocalPushWorker>(interval, intervalUnit)
            .setConstraints(constraints)
            .setInitialDelay(initialDelay, initialDelayUnit)
            .setInputData(workDataOf("push_id" to type.id))
            .setBackoffCriteria(BackoffPolicy.LINEAR, 30, TimeUnit.MINUTES)
            .addTag(type.label).build()
        // CANCEL_AND_REENQUEUE likewise restarts the period and the initial delay whenever the
        // same type is scheduled again.
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(
                type.label,
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                request
            )
    }

    fun scheduleGreeting() {
        scheduleOneTime(LocalPushType.Greeting, 1L, TimeUnit.DAYS)
    }

    fun scheduleReminder() {
        schedulePeriodic(LocalPushType.Reminder, 3L, TimeUnit.DAYS, 3L, TimeUnit.DAYS)
    }

    fun scheduleThirdDaySale() {
        scheduleOneTime(LocalPushType.ThirdDaySale, 2L, TimeUnit.DAYS)
    }

    // Repeats daily at 20:00; starts tomorrow when requested or when today's 20:00 has passed
    fun scheduleTodayTaskReminder(tomorrow: Boolean?) {
        // When nightTime is true, the first run is tomorrow. An explicit tomorrow argument wins;
        // null falls back to whether the current hour is already 20 or later.
        val nightTime = (tomorrow ?: (Date().getCalendarField(java.util.Calendar.HOUR_OF_DAY) >= 20))
        val now = Date()
        val calendar = Calendar.getInstance()
        calendar.time = Date().addTime(
            timeUnit = TimeUnit.DAYS,
            amount = if (nightTime) 1L else 0L
        )
        // Example: called with null at 21:30, nightTime is true, the calendar moves to tomorrow at
        // 20:00:00 and the initial delay is about 22.5 hours. Called at 15:00, it stays on today
        // and the delay is about 5 hours.
        calendar[Calendar.HOUR_OF_DAY] = 20
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        val nightTimeMillis = calendar.time
        // The initial delay is the gap in milliseconds from now to that 20:00, and later runs
        // repeat every day after it.
        schedulePeriodic(
            LocalPushType.TodayTaskReminder,
            1L, TimeUnit.DAYS, nightTimeMillis.time - now.time,
            TimeUnit.MILLISECONDS
        )
    }

    fun scheduleTrialReminder() {
        scheduleOneTime(LocalPushType.TrialReminder, 2L, TimeUnit.DAYS)
    }
}
