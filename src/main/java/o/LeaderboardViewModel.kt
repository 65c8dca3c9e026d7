package o

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import common.LeaderboardsClient
import kotlinx.coroutines.launch
import org.fenromex.pdd.data.leaderboards.server.model.response.LeaderboardsUserInfoResponse
import ray.prawo_jazdy.R

/** How far the board has come: loading, shown, or failed (the user may retry). */
enum class LeaderboardState { Loading, Loaded, Error }

/** The older leaderboard: the board of the app's users by points, and the user's place. */
class LeaderboardViewModel(app: Application) : AndroidViewModel(app) {
    var state by mutableStateOf(LeaderboardState.Loading)
        private set
    var users by mutableStateOf<List<LeaderboardsUserInfoResponse>>(emptyList())
        private set

    /** All the users on the board. */
    var total by mutableStateOf(0)
        private set
    var userPlace by mutableStateOf<Int?>(null)
        private set
    var userScore by mutableStateOf(0)
        private set

    /** The board's region: the country of the app's flavour. */
    val countryName: String = app.getString(R.string.leaderboard_country)

    fun fetchLeaderboard() {
        state = LeaderboardState.Loading
        viewModelScope.launch {
            val board = LeaderboardsClient(getApplication()).leaderboard()
            if (board == null) {
                state = LeaderboardState.Error
                return@launch
            }
            users = board.leaderboard
            total = board.usersCount
            userPlace = board.user.place
            userScore = board.user.points
            state = LeaderboardState.Loaded
        }
    }
}
