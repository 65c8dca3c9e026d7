/*
 * Declares the leaderboard server's HTTP endpoints for Retrofit to implement as suspend calls.
 * Every call is a POST that takes the same two caller-built headers, Authorization and Date, plus
 * a request model serialized as the JSON body. Results come back wrapped in Response, so callers
 * read the HTTP status and body themselves. Several update endpoints share
 * LeaderboardBaseResponse, while user lookups, icons, registration and the auth test each decode
 * into their own response model.
 */
package com.exam.data.leaderboard.data.storage.server

import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardAdditionalInfoRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardChangeUserIconRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardIconListRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardRegisterUserRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardRenameUserRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardSendUserPointsRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardUpdatePushTokenRequest
import com.exam.data.leaderboard.data.storage.server.model.request.LeaderboardUserInfoRequest
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardAuthTestResponse
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardBaseResponse
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardIconListResponse
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardRegisterResponse
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardUserInfoResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Because each method returns Response<T>, a non-2xx status does not throw; only transport or
 * conversion failures surface as exceptions from the suspend call.
 */
interface LeaderboardApi {

    /**
     * The leading slash makes Retrofit resolve each path from the root of the base URL's host,
     * discarding any path segment the base URL carries.
     */
    @POST("/v1/get-user")
    suspend fun getUserInfo(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardUserInfoRequest,
    ): Response<LeaderboardUserInfoResponse>

    /**
     * Takes the same request model as getUserInfo but hits a separate path; both decode into
     * LeaderboardUserInfoResponse.
     */
    @POST("/v1/get-random-user")
    suspend fun getRandomUserInfo(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardUserInfoRequest,
    ): Response<LeaderboardUserInfoResponse>

    @POST("/v1/update-points")
    suspend fun sendUserPoints(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardSendUserPointsRequest,
    ): Response<LeaderboardBaseResponse>

    @POST("/v1/update-firebase-token")
    suspend fun updatePushToken(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardUpdatePushTokenRequest,
    ): Response<LeaderboardBaseResponse>

    @POST("/v1/update-additional-data")
    suspend fun sendAdditionalData(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardAdditionalInfoRequest,
    ): Response<LeaderboardBaseResponse>

    /**
     * Only this endpoint adds a fixed Accept header asking for JSON; the other calls set no Accept
     * header in this interface.
     */
    @POST("/v1/rename")
    @Headers("Accept: application/json")
    suspend fun renameUser(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardRenameUserRequest,
    ): Response<LeaderboardBaseResponse>

    @POST("/v1/get-icons")
    suspend fun getIconList(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardIconListRequest,
    ): Response<LeaderboardIconListResponse>

    @POST("/v1/update-icon")
    suspend fun changeUserIcon(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardChangeUserIconRequest,
    ): Response<LeaderboardBaseResponse>

    /**
     * Registration still requires both headers, and its body parameter is named userInfo rather
     * than requestBody; the parameter name has no effect on the request.
     */
    @POST("/v1/registration")
    suspend fun registerUser(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body userInfo: LeaderboardRegisterUserRequest,
    ): Response<LeaderboardRegisterResponse>

    /**
     * Reuses the points request model as its body, so the same object built for a points update
     * can drive this check.
     */
    @POST("/v1/test-auth")
    suspend fun authTest(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body body: LeaderboardSendUserPointsRequest,
    ): Response<LeaderboardAuthTestResponse>
}
