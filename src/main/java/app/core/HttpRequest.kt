package app.core

import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardAbstractResponse
import retrofit2.Response

/**
 * One signed call to the leaderboard server: the HTTP method ([method]), the endpoint path
 * ([url]), the Date value that the call sends and is signed with, and the call itself, set by
 * [setCall] and run by the repository.
 */
class HttpRequest(val method: String, val url: String) {
    val date: String = HmacSigner.formatTimestamp()

    var callback: (suspend () -> Response<out LeaderboardAbstractResponse>)? = null

    fun setCall(call: suspend () -> Response<out LeaderboardAbstractResponse>) {
        callback = call
    }

    /** The timestamp is empty when it could not be formatted; such a request is not sent. */
    fun isValid(): Boolean = date.isNotEmpty()
}
