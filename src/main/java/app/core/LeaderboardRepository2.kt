package app.core

import arrow.core.Either
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardPointInfo
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardRegisterResponse
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardUserInfoResponse
import java.util.Date
import java.util.Locale

/**
 * The leaderboard account of this installation: [LeaderboardRepository]'s calls made for the user
 * that [LeaderboardPrefs] keeps (id, nickname, icon, points not sent yet).
 */
class LeaderboardRepository2(
    private val prefs: LeaderboardPrefs,
    private val repository: LeaderboardRepository,
) : CountEmitter {

    /** True once the user is registered, so calls for the user can reach the server. */
    fun isAvailable(): Boolean = prefs.getLocalUserId() != -1

    /** Registers the local nickname and keeps the id that the server gives. */
    suspend fun register(amplitudeId: String): AsyncResult<Unit> {
        val result = repository.register(prefs.getOrCreateNickname(), amplitudeId)
        if (result is AsyncResult.SuccessResult) {
            prefs.setLocalUserId((result.data as LeaderboardRegisterResponse).id)
        }
        return result.map { }
    }

    /** The user's own entry; its nickname and icon are kept locally. */
    suspend fun getUser(): AsyncResult<LeaderboardUserInfoResponse> {
        val result = repository.getUser(prefs.getLocalUserId()).map { it as LeaderboardUserInfoResponse }
        if (result is AsyncResult.SuccessResult) {
            prefs.setNickname(result.data.nickname)
            prefs.setIconUrl(result.data.icon.url)
        }
        return result
    }

    suspend fun getLeaderboardUserInfo(userId: Int): Result<LeaderboardUserInfoResponse> =
        when (val result = repository.getUser(userId)) {
            is AsyncResult.SuccessResult -> Result.success(result.data as LeaderboardUserInfoResponse)
            is AsyncResult.ErrorResult -> Result.failure(IllegalStateException(result.error.message ?: result.error.toString()))
        }

    /** An opponent for the quiz: a random other user (left), or the error (right). */
    suspend fun getFakeEnemy(): Either<LeaderboardUserInfoResponse, ErrorBase> =
        when (val result = repository.getRandomUser(prefs.getLocalUserId())) {
            is AsyncResult.SuccessResult -> Either.Left(result.data as LeaderboardUserInfoResponse)
            is AsyncResult.ErrorResult -> Either.Right(result.error)
        }

    /** Renames the user on the server; the new nickname is kept locally only when that succeeds. */
    suspend fun saveNickname(nickname: String): AsyncResult<Unit> {
        val result = repository.rename(prefs.getLocalUserId(), nickname)
        if (result is AsyncResult.SuccessResult) {
            prefs.setNickname(nickname)
        }
        return result
    }

    suspend fun registerToken(token: String): AsyncResult<Unit> =
        repository.updatePushToken(prefs.getLocalUserId(), token)

    suspend fun updateAdditionalData(dailyStreakDays: Int?, email: String?): AsyncResult<Unit> =
        repository.updateAdditionalData(prefs.getLocalUserId(), dailyStreakDays, Locale.getDefault().language, email)

    suspend fun updateScore(value: Int, kind: LeaderboardScore.Kind): AsyncResult<Unit> =
        when (kind) {
            LeaderboardScore.Kind.DAILY_STREAK -> updateAdditionalData(value, null)
        }

    /** Both kinds join the points not sent yet, which are then sent together. */
    override suspend fun emit(count: Int, kind: EmitKind) {
        prefs.addPoints(List(count) { Date() })
        sendPoints()
    }

    /**
     * Sends the points not sent yet, one entry per moment with the number of points earned then;
     * they are kept for the next try when the call fails.
     */
    suspend fun sendPoints(): AsyncResult<Unit> {
        val points = prefs.loadPoints()
        if (points.isEmpty()) return AsyncResult.SuccessResult(Unit)
        val infos = points.groupBy { it.time / 1000 }.map { (seconds, dates) -> LeaderboardPointInfo(dates.size, seconds) }
        return repository.updatePoints(prefs.getLocalUserId(), infos).onError {
            prefs.addPoints(points)
        }
    }
}
