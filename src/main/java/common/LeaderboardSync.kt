package common

import app.core.AppError
import app.core.AppInfo
import app.core.AsyncResult
import app.core.ErrorBase
import app.core.ProvideJsonFactory
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardRepositoryFactory
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardPointInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.fenromex.ExamApp

/**
 * Sends the older screens' local points of a signed-in user to the leaderboard server (the
 * current LeaderboardRepository, update-points); a user who has not signed in has nothing to send.
 * The points count as synced once the server took them.
 */
object LeaderboardSync {
    fun syncLeaderboards(
        app: ExamApp,
        scope: CoroutineScope,
        points: String,
        onStart: () -> Unit,
        onSynced: () -> Unit,
        onNotSignedIn: () -> Unit,
        onNotRegistered: () -> Unit,
        onFailed: (ErrorBase) -> Unit,
        onFinish: () -> Unit,
    ) {
        val userId = LeaderboardPoints.userId(app)
        if (userId == null) {
            onNotSignedIn()
            onFinish()
            return
        }
        onStart()
        scope.launch {
            val json = ProvideJsonFactory.provideJson()
            val repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
                AppInfo(app), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json
            )
            val result = repository.updatePoints(userId, listOf(LeaderboardPointInfo(points.toInt(), System.currentTimeMillis())))
            when {
                result is AsyncResult.SuccessResult -> {
                    LeaderboardPoints.setSynced(app, true)
                    onSynced()
                }
                result is AsyncResult.ErrorResult && result.error is AppError.MessageError.UserNotRegistered -> onNotRegistered()
                result is AsyncResult.ErrorResult -> onFailed(result.error)
            }
            onFinish()
        }
    }
}
