package app.core

import com.exam.data.leaderboard.data.storage.server.LeaderboardApi
import com.exam.data.leaderboard.data.storage.server.model.request.AdditionalData
import com.exam.data.leaderboard.data.storage.server.model.request.DailyStreakInfo
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardAdditionalInfoRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardPointInfo
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardRegisterUserRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardRenameUserRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardSendUserPointsRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardUpdatePushTokenRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardUserInfoRequest
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardAbstractResponse
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException
import kotlin.random.Random
import kotlinx.serialization.json.Json
import org.joda.time.LocalDateTime

/**
 * Primary repository for leaderboard operations, converting HTTP API responses into
 * type-safe [AsyncResult] wrappers.
 *
 * @property api Retrofit service interface for leaderboard endpoints
 * @property json Encoder used to serialize request bodies
 * @property appInfo Application metadata providing the device id sent with each request
 */
class LeaderboardRepository(
    private val appInfo: AppInfo,
    private val api: LeaderboardApi,
    private val json: Json
) {
    /**
     * Fetches a random user from the leaderboard.
     *
     *
     * @return [AsyncResult] containing user info or error
     */
    suspend fun getRandomUser(userId: Int): AsyncResult<LeaderboardAbstractResponse> {
        val request = HttpRequest(method = "POST", url = "/v1/get-random-user").apply {
            setCall {
                val body = LeaderboardUserInfoRequest(userId, appInfo.deviceId)
                // The authorization hash is computed from json's encoding of body, so any change
                // to the request fields or to the json configuration changes the hash sent with
                // it.
                val bodyEncoded = json.encodeToString(LeaderboardUserInfoRequest.serializer(), body)
                val header = authHeader(bodyEncoded)
                api.getRandomUserInfo(
                    authHeader = header,
                    date = date,
                    requestBody = body,
                )
            }
        }
        return request.executeRequest()

    }
    /**
     * Fetches the user with the given id from the leaderboard; an id of -1 means
     * the user is not registered.
     *
     *
     * @return [AsyncResult] containing user info or error
     */
    suspend fun getUser(userId: Int): AsyncResult<LeaderboardAbstractResponse> {
        // -1 is the unregistered marker, so this returns UserNotRegistered without any network
        // call; other negative ids are still sent to the server.
        if (userId == -1) {
            return AsyncResult.ErrorResult(
                AppError.MessageError.UserNotRegistered("User not registered")
            )
        }
        val request = HttpRequest(method = "POST", url = "/v1/get-user").apply {
            setCall {
                val body = LeaderboardUserInfoRequest(userId, appInfo.deviceId)
                val bodyEncoded = json.encodeToString(LeaderboardUserInfoRequest.serializer(), body)
                val header = authHeader(bodyEncoded)
                api.getUserInfo(
                    authHeader = header,
                    date = date,
                    requestBody = body,
                )
            }
        }
        return request.executeRequest()

    }

    /**
     * Registers a new user in the leaderboard
     *
     *
     * @return [AsyncResult] containing user info or error
     */
    suspend fun register(name:String,amplitudeId:String): AsyncResult<LeaderboardAbstractResponse> {
        val request = HttpRequest(method = "POST", url = "/v1/registration").apply {
            setCall {
                // Random.nextInt(1, 9) excludes its upper bound, so the icon id is 1 to 8; since it is
                // part of the encoded body, two registrations with the same name and amplitude id
                // usually produce different key hashes.
                val body = LeaderboardRegisterUserRequest(
                    iconId = Random.nextInt(1,9),
                    nickname = name,
                    amplitudeId = amplitudeId,
                    bundleId = appInfo.deviceId
                )
                val bodyEncoded = json.encodeToString(LeaderboardRegisterUserRequest.serializer(), body)
                val header = authHeader(bodyEncoded)
                api.registerUser(
                    authHeader = header,
                    date = date,
                    userInfo = body,
                )
            }
        }
        return request.executeRequest()

    }

    /**
     * Renames existing user in the leaderboard
     *
     * @return [AsyncResult] containing success or error
     */
    suspend fun rename(userId: Int, newName: String): AsyncResult<Unit> {
        val request = HttpRequest(method = "POST", url = "/v1/rename").apply {
            setCall {
                val body = LeaderboardRenameUserRequest(
                    userId = userId,
                    bundleId = appInfo.deviceId,
                    newName = newName,
                )
                val bodyEncoded = json.encodeToString(LeaderboardRenameUserRequest.serializer(), body)
                val header = authHeader(bodyEncoded)
                api.renameUser(
                    authHeader = header,
                    date = date,
                    requestBody = body,
                )
            }
        }
        return request.executeRequestUnit()

    }

    /**
     * Uploads & Updates extra user data for existing user in the leaderboard
     *
     * @return [AsyncResult] containing success or error
     */
    suspend fun updateAdditionalData(
        userId: Int,
        dailyXPStreakDays: Int?,
        lang: String,
        email: String?
    ): AsyncResult<Unit> {
        val request = HttpRequest(method = "POST", url = "/v1/update-additional-data").apply {
            setCall {
                // When dailyXPStreakDays is null no streak info is built and dailyStreakInfo is
                // sent as null; lang and email are always sent.
                val additionalInfo = dailyXPStreakDays?.let { streak ->
                    val ts = LocalDateTime.now().toDateTime().millis / 1000
                    // The reset timestamp is in whole seconds: the local time is turned into an
                    // instant in the default zone and its milliseconds are divided by 1000, so
                    // 1_700_000_000_999 ms becomes 1_700_000_000. now() is read twice, so the
                    // timestamp and the zone abbreviation come from separate readings.
                    DailyStreakInfo(
                        streak = streak,
                        date = ts,
                        timezone = LocalDateTime.now().timeZoneAbbreviation
                    )
                }
                val body = LeaderboardAdditionalInfoRequest(
                    userId, appInfo.deviceId, data = AdditionalData(
                        dailyStreakInfo = additionalInfo,
                        language = lang,
                        email = email
                    )
                )
                val bodyEncoded = json.encodeToString(LeaderboardAdditionalInfoRequest.serializer(), body)
                val header = authHeader(bodyEncoded)
                api.sendAdditionalData(
                    authHeader = header,
                    date = date,
                    requestBody = body,
                )
            }
        }
        return request.executeRequestUnit()

    }

    /**
     * Updates the push notification token for the current user.
     *
     * @param token The updated Push token from Firebase.
     * @return [AsyncResult] Result wrapper containing success or error state.
     */
    suspend fun updatePushToken(userId: Int, token: String): AsyncResult<Unit> {
        val request = HttpRequest(method = "POST", url = "/v1/update-firebase-token").apply {
            setCall {
                val body = LeaderboardUpdatePushTokenRequest(
                    userId, appInfo.deviceId, token,
                )
                val bodyEncoded = json.encodeToString(LeaderboardUpdatePushTokenRequest.serializer(), body)
                val header = authHeader(bodyEncoded)
                api.updatePushToken(
                    authHeader = header,
                    date = date,
                    requestBody = body,
                )
            }
        }
        return request.executeRequestUnit()
    }

    /**
     * Sends the user's collected points to the leaderboard.
     *
     * @return [AsyncResult] containing success or error
     */
    suspend fun updatePoints(userId: Int, xp: List<LeaderboardPointInfo>): AsyncResult<Unit> {
        val request = HttpRequest(method = "POST", url = "/v1/update-points").apply {
            setCall {
                val body = LeaderboardSendUserPointsRequest(
                    userId = userId,
                    bundleId = appInfo.deviceId,
                    pointsData = xp
                )
                val bodyEncoded = json.encodeToString(LeaderboardSendUserPointsRequest.serializer(), body)
                val header = authHeader(bodyEncoded)
                api.sendUserPoints(
                    authHeader = header,
                    date = date,
                    requestBody = body,
                )
            }
        }
        return request.executeRequestUnit()
    }



    //  ##########################
    //  ####     INTERNAL     ####
    //  ##########################

    /**
     * Executes the callback of this request and returns the result wrapped in [AsyncResult].
     *
     * @return [AsyncResult] containing the response or an error
     */
    private suspend fun HttpRequest.executeRequest(): AsyncResult<LeaderboardAbstractResponse> {
        // The IOException handler must stay ahead of the Exception handler; the first matching
        // catch wins, so swapping them would report connectivity failures as UnexpectedError
        // instead of NetworkError.
        return try {
            // An invalid request fails here before the callback runs, so no call reaches the api.
            if(!isValid()) return AsyncResult.ErrorResult(AppError.FailureKind.UnexpectedError)
            // If isValid passed but callback is null, the !! throws and the Exception handler
            // turns that into UnexpectedError.
            val response = callback!!()
            val body: LeaderboardAbstractResponse? = response.body()
            if (response.isSuccessful && body != null) {
                // A successful HTTP response whose status is neither "ok" nor "error" becomes
                // UnexpectedError, not NetworkError.
                when (body.status) {
                    // API status "ok" with valid body → Success
                    "ok" -> AsyncResult.SuccessResult(body)

                    // API status "error" → Map error code to internal AppError
                    "error" -> {
                        val err = body.error

                        // A response with status "error" but no error object yields code -1, which
                        // mapErrorCode does not list, so the result is UnexpectedError.
                        @Suppress("KotlinConstantConditions")
                        val mappedError = mapErrorCode(err?.code ?: -1, err?.message)
                        AsyncResult.ErrorResult(mappedError)
                    }

                    else -> AsyncResult.ErrorResult(AppError.FailureKind.UnexpectedError)
                }
            } else {
                // HTTP failure or empty body → Network error
                AsyncResult.ErrorResult(AppError.FailureKind.NetworkError)
            }
        } catch (e: IOException) {
            // Connectivity issues (timeouts, DNS failure, socket errors)
            AsyncResult.ErrorResult(AppError.FailureKind.NetworkError)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Unknown or unexpected errors
            AsyncResult.ErrorResult(AppError.FailureKind.UnexpectedError)
        }
    }

    /**
     * Executes the callback of this request like [executeRequest], but reports success as [Unit].
     *
     * @return [AsyncResult] containing success or an error
     */
    private suspend fun HttpRequest.executeRequestUnit(): AsyncResult<Unit> {
        // Mirrors executeRequest apart from the success value; keep the status handling and error
        // mapping of the two in step.
        return try {
            if(!isValid()) return AsyncResult.ErrorResult(AppError.FailureKind.UnexpectedError)
            val response = callback!!()
            val body: LeaderboardAbstractResponse? = response.body()
            if (response.isSuccessful && body != null) {
                when (body.status) {
                    // API status "ok" with valid body → Success
                    "ok" -> AsyncResult.SuccessResult(Unit)

                    // API status "error" → Map error code to internal AppError
                    "error" -> {
                        val err = body.error

                        @Suppress("KotlinConstantConditions")
                        val mappedError = mapErrorCode(err?.code ?: -1, err?.message)
                        AsyncResult.ErrorResult(mappedError)
                    }

                    else -> AsyncResult.ErrorResult(AppError.FailureKind.UnexpectedError)
                }
            } else {
                // HTTP failure or empty body → Network error
                AsyncResult.ErrorResult(AppError.FailureKind.NetworkError)
            }
        } catch (e: IOException) {
            // Connectivity issues (timeouts, DNS failure, socket errors)
            AsyncResult.ErrorResult(AppError.FailureKind.NetworkError)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Unknown or unexpected errors
            AsyncResult.ErrorResult(AppError.FailureKind.UnexpectedError)
        }
    }

    /**
     * Converts leaderboard server-specific error codes into internal [AppError] types.
     *
     * @param code Numeric error code from the server
     * @param message Optional message from the server error response
     * @return Corresponding [AppError] instance
     */
    fun mapErrorCode(code: Int, message: String?): AppError {
        // Codes 1, 11 and 12 all map to WrongNickname; any unlisted code, including the -1 used
        // for a missing error object, becomes UnexpectedError and its message is discarded.
        return when (code) {
            // --- Client & server specific errors
            1 -> AppError.MessageError.WrongNickname(message)
            40 -> AppError.MessageError.BundleIdNotFound(message)
            52 -> AppError.MessageError.PointsWrongFormat(message)
            20 -> AppError.MessageError.IconIdNotFound(message)
            21 -> AppError.MessageError.NoIconsForApp(message)

            // Code 10 yields the same UserNotRegistered that getUser returns locally for -1, so
            // callers can handle both alike.
            10 -> AppError.MessageError.UserNotRegistered(message)
            11 -> AppError.MessageError.WrongNickname(message)
            12 -> AppError.MessageError.WrongNickname(message)

            // --- Fallback for unknown error codes
            else -> AppError.FailureKind.UnexpectedError
        }
    }
}
