package common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.fenromex.ExamApp
import org.json.JSONObject
import java.io.IOException

/**
 * Sends the local leaderboard points of a signed-in user to the leaderboard server
 * (POST v1/update-points); a user who has not signed in has nothing to send.
 */
object LeaderboardSync {
    /** The leaderboard server; a setting, pointed at this machine where it runs. */
    @Volatile
    var baseUrl: String = "http://127.0.0.1:8091/"

    private val client by lazy { OkHttpClient() }

    fun syncLeaderboards(
        app: ExamApp,
        scope: CoroutineScope,
        points: String,
        onStart: () -> Unit,
        onSynced: () -> Unit,
        onNotSignedIn: () -> Unit,
        onRejected: (Int) -> Unit,
        onNetworkError: (IOException) -> Unit,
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
            val code = try {
                withContext(Dispatchers.IO) {
                    val body = JSONObject().put("user_id", userId).put("points", points.toLong()).toString()
                    val request = Request.Builder().url(baseUrl + "v1/update-points")
                        .post(body.toRequestBody("application/json".toMediaType())).build()
                    client.newCall(request).execute().use { it.code }
                }
            } catch (e: IOException) {
                onNetworkError(e)
                onFinish()
                return@launch
            }
            if (code in 200..299) {
                LeaderboardPoints.setSynced(app, true)
                onSynced()
            } else {
                onRejected(code)
            }
            onFinish()
        }
    }
}
