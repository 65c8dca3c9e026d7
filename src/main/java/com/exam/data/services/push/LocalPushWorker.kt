/*
 * Runs one scheduled local push. It reads the push_id stored by LocalPushScheduler, turns it into
 * a LocalPushType and shows the notification through ExamNotifier only when ConstraintChecker
 * passes. Hilt supplies NotificationSettings, while WorkManager supplies the context and
 * parameters.
 */
package com.exam.data.services.push

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.core.ConstraintChecker
import app.core.ExamNotifier
import app.core.Logger2
import app.core.NotificationSettings
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.first

@HiltWorker
class LocalPushWorker @AssistedInject constructor(
    @Assisted ctx: Context,
    @Assisted val workerParams: WorkerParameters,
    val settings: NotificationSettings
) : CoroutineWorker(ctx, workerParams) {

    private val context = ctx

    override suspend fun doWork(): Result {
        // Missing input reads as 0, which fromId maps to null, so the work fails without
        // notifying.
        val id = workerParams.inputData.getInt("push_id", 0)
        val type = try {
            LocalPushType.fromId(id = id)
        } catch (ex: Exception) {
            Logger2.e("Failed to parse notification type", ex)
            null
        } ?: return Result.failure()
        // Any result from runChecks other than success is returned as it is; only success falls
        // through to showing the notification.
        return ConstraintChecker(
            subscriptionActive = settings.pushNotificationsEnabled().first()
        ).runChecks().takeIf { it != Result.success() } ?: run {
            ExamNotifier(context).showNotification(localPushType = type)
            Result.success()
        }
    }
}
