/*
 * Declares the leaderboard server calls as a Retrofit service. Each suspend method POSTs a request
 * model as the body to a fixed /v1 path and returns the raw Retrofit Response. Every call takes
 * its Authorization and Date header values from the caller, so the caller must build both strings
 * for each request. The result is a Response rather than the bare model, so an HTTP error status
 * does not throw. The caller checks isSuccessful and then reads body() or errorBody() itself.
 */
package org.fenromex.pdd.data.leaderboards.server

import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsChangeUserIconRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsGetLeaderboardRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsIconListRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsRegisterUserRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsRenameUserRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsSendUserPointsRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsUserInfoRequest
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsAuthTestResponse
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsBaseResponse
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsGetLeaderboardResponse
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsIconListResponse
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsRegisterResponse
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsUserInfoResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

/**
 * Paths begin with a slash, so Retrofit resolves them against the host of the base URL and drops
 * any path that the base URL carries.
 */
interface LeaderboardsApiMethods {
    @POST("/v1/get-user")
    suspend fun getUserInfo(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardsUserInfoRequest
    ): Response<LeaderboardsUserInfoResponse>

    @POST("/v1/get-leaderboards")
    suspend fun getLeaderboard(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardsGetLeaderboardRequest
    ): Response<LeaderboardsGetLeaderboardResponse>

    @POST("/v1/registration")
    suspend fun registerUser(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body userInfo: LeaderboardsRegisterUserRequest
    ): Response<LeaderboardsRegisterResponse>

    /**
     * Only this call adds an Accept: application/json header; the other methods declare none.
     */
    @POST("/v1/rename")
    @Headers("Accept: application/json")
    suspend fun renameUser(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardsRenameUserRequest
    ): Response<LeaderboardsBaseResponse>

    @POST("/v1/update-icon")
    suspend fun changeUserIcon(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardsChangeUserIconRequest
    ): Response<LeaderboardsBaseResponse>

    /**
     * The response carries only the base model. Whether the points were applied has to be read
     * from that model or from the status code.
     */
    @POST("/v1/update-points")
    suspend fun sendUserPoints(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardsSendUserPointsRequest
    ): Response<LeaderboardsBaseResponse>

    /**
     * Takes the same body type as getUserInfo, so a request built for a user lookup can also be
     * sent here.
     */
    @POST("/v1/test-auth")
    suspend fun authTest(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body body: LeaderboardsUserInfoRequest
    ): Response<LeaderboardsAuthTestResponse>

    @POST("/v1/get-icons")
    suspend fun getIconList(
        @Header("Authorization") authHeader: String,
        @Header("Date") date: String,
        @Body requestBody: LeaderboardsIconListRequest
    ): Response<LeaderboardsIconListResponse>
}
