package common

import android.content.Context
import app.core.HmacSigner
import app.core.LeaderboardPrefs
import app.core.ProvideLeaderboardApiFactory
import kotlin.coroutines.cancellation.CancellationException
import org.fenromex.pdd.data.leaderboards.server.LeaderboardsApiMethods
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsChangeUserIconRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsGetLeaderboardRequest
import org.fenromex.pdd.data.leaderboards.server.model.request.LeaderboardsIconListRequest
import org.fenromex.pdd.data.leaderboards.server.model.response.Icon
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsGetLeaderboardResponse
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The older screens' calls to the leaderboard server (LeaderboardsApiMethods: the board, the
 * icons), at the leaderboard's address and signed like the current calls (HmacSigner). Each call
 * returns null when the server can't be reached or refuses.
 */
class LeaderboardsClient(private val ctx: Context) {
    private val api: LeaderboardsApiMethods = Retrofit.Builder()
        .baseUrl(ProvideLeaderboardApiFactory.baseUrl())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(LeaderboardsApiMethods::class.java)

    private val bundleId: String get() = ctx.packageName

    private val userId: Int get() = LeaderboardPrefs(ctx).getLocalUserId()

    private suspend fun <T> signed(path: String, body: String, call: suspend (auth: String, date: String) -> retrofit2.Response<T>): T? {
        val date = HmacSigner.formatTimestamp()
        return try {
            call(HmacSigner.buildAuthHeader("POST", path, body, date), date).takeIf { it.isSuccessful }?.body()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            AppLog.warning("leaderboard $path failed: ${e.message}")
            null
        }
    }

    /** The board of the app's users and the user's own entry; null for a user who has not registered. */
    suspend fun leaderboard(): LeaderboardsGetLeaderboardResponse? {
        if (userId == -1) return null
        val request = LeaderboardsGetLeaderboardRequest(bundleId, userId)
        return signed("/v1/get-leaderboards", request.toJson()) { auth, date -> api.getLeaderboard(auth, date, request) }
            ?.takeIf { it.error == null }
    }

    suspend fun icons(): List<Icon>? {
        val request = LeaderboardsIconListRequest(bundleId)
        return signed("/v1/get-icons", request.toJson()) { auth, date -> api.getIconList(auth, date, request) }?.icons
    }

    /** Gives the user the icon [iconId]; true when the server took it. */
    suspend fun changeIcon(iconId: Int): Boolean {
        if (userId == -1) return false
        val request = LeaderboardsChangeUserIconRequest(userId, bundleId, iconId)
        return signed("/v1/update-icon", request.toJson()) { auth, date -> api.changeUserIcon(auth, date, request) }
            ?.let { it.error == null } ?: false
    }
}
