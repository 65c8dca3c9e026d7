package common

import app.core.AppError
import app.core.AppInfo
import app.core.AsyncResult
import app.core.ErrorBase
import app.core.ProvideJsonFactory
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.UserPreferences
import app.core.ProvideLeaderboardApiFactory
import app.core.ProvideLeaderboardRepository2Factory
import app.core.ProvideLeaderboardRepositoryFactory
import android.content.Context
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

    private fun account(ctx: Context): LeaderboardRepository2 {
        val json = ProvideJsonFactory.provideJson()
        val repository = ProvideLeaderboardRepositoryFactory.provideLeaderboardRepository(
            AppInfo(ctx.applicationContext as android.app.Application), ProvideLeaderboardApiFactory.provideLeaderboardApi(json), json
        )
        return ProvideLeaderboardRepository2Factory.provideLeaderboardRepository2(LeaderboardPrefs(ctx), repository)
    }

    /**
     * Loads the user's own leaderboard entry into LeaderboardPoints.user(): [onLoaded] then; a user
     * who has not registered gets [onNotRegistered], a failed call [onFailed].
     */
    suspend fun loadUserInfo(
        app: ExamApp,
        scope: CoroutineScope,
        onLoaded: () -> Unit,
        onNotRegistered: () -> Unit,
        onFailed: (ErrorBase) -> Unit,
        onStart: () -> Unit,
        onFinish: () -> Unit,
    ) {
        val account = account(app)
        if (!account.isAvailable()) {
            onNotRegistered()
            return
        }
        onStart()
        when (val result = account.getUser()) {
            is AsyncResult.SuccessResult -> {
                LeaderboardPoints.setUser(result.data)
                onLoaded()
            }
            is AsyncResult.ErrorResult ->
                if (result.error is AppError.MessageError.UserNotRegistered) onNotRegistered() else onFailed(result.error)
        }
        onFinish()
    }

    /**
     * Registers the user ([userId]: the app's user id) with the local nickname: [onRegistered];
     * a nickname the server refuses gives [onWrongNickname], a network failure [onNetworkError],
     * other failures [onFailed].
     */
    fun registerUser(
        ctx: Context,
        scope: CoroutineScope,
        userId: String,
        onRegistered: () -> Unit,
        onWrongNickname: () -> Unit,
        onNetworkError: () -> Unit,
        onFailed: (ErrorBase) -> Unit,
        onStart: () -> Unit,
        onFinish: () -> Unit,
    ) {
        val account = account(ctx)
        onStart()
        scope.launch {
            when (val result = account.register(userId)) {
                is AsyncResult.SuccessResult -> onRegistered()
                is AsyncResult.ErrorResult -> when (result.error) {
                    is AppError.MessageError.WrongNickname -> onWrongNickname()
                    is AppError.FailureKind.NetworkError -> onNetworkError()
                    else -> onFailed(result.error)
                }
            }
            onFinish()
        }
    }

    /** Registers the user under the nickname [name] (registerUser's outcomes). */
    fun loadName(
        app: ExamApp,
        scope: CoroutineScope,
        name: String,
        onRegistered: () -> Unit,
        onWrongNickname: () -> Unit,
        onNetworkError: () -> Unit,
        onFailed: (ErrorBase) -> Unit,
        onStart: () -> Unit,
        onFinish: () -> Unit,
    ) {
        LeaderboardPrefs(app).setNickname(name)
        registerUser(app, scope, UserPreferences.getUserId(app), onRegistered, onWrongNickname, onNetworkError, onFailed, onStart, onFinish)
    }

    /** Renames the registered user; the new name is shown once the server took it. */
    suspend fun rename(ctx: Context, name: String): AsyncResult<Unit> {
        val result = account(ctx).saveNickname(name)
        if (result is AsyncResult.SuccessResult) LeaderboardPoints.name.postValue(name)
        return result
    }

}

/** The profile's name for these calls (loadUserInfo, loadName). */
typealias LeaderboardLoader = LeaderboardSync

typealias LeaderboardSyncer = LeaderboardSync

