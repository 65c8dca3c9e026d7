package common

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.LeaderboardPrefs
import app.core.UserPreferences
import com.exam.data.leaderboard.data.storage.server.model.response.LeaderboardUserInfoResponse
import ru.fenromex.analytics.purchases.ui.SingleLiveEvent

/**
 * The older leaderboard's local state: the user's points and whether they reached the server; the
 * account is the current leaderboard's (LeaderboardPrefs).
 */
object LeaderboardPoints {
    private const val PREF_POINTS = "pref_leaderboard_points"
    private const val PREF_SYNCED = "pref_leaderboard_synced"

    private val points = MutableLiveData<String?>()

    /** The points as the server takes them, a decimal number; set by init(). */
    fun pointsData(): LiveData<String?> = points

    fun init(ctx: Context) {
        setNow(prefs(ctx).getInt(PREF_POINTS, 0))
        userIdData.setNow(UserPreferences.getUserId(ctx))
        val account = LeaderboardPrefs(ctx)
        name.setNow(account.getOrCreateNickname())
        avatar.setNow(account.getIconUrl().ifBlank { null })
    }

    private fun setNow(value: Int) = points.setNow(value.toString())

    private fun <T> MutableLiveData<T>.setNow(value: T) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) this.value = value
        else postValue(value)
    }

    fun isSynced(ctx: Context): Boolean = prefs(ctx).getBoolean(PREF_SYNCED, false)

    fun setSynced(ctx: Context, synced: Boolean) {
        prefs(ctx).edit(commit = true) { putBoolean(PREF_SYNCED, synced) }
    }

    /** New points are not on the server yet. */
    fun addPoints(ctx: Context, count: Int) {
        val total = prefs(ctx).getInt(PREF_POINTS, 0) + count
        prefs(ctx).edit(commit = true) {
            putInt(PREF_POINTS, total)
            putBoolean(PREF_SYNCED, false)
        }
        setNow(total)
    }

    /** The leaderboard account of the user (LeaderboardPrefs), null before signing in. */
    fun userId(ctx: Context): Int? = LeaderboardPrefs(ctx).getLocalUserId().takeIf { it != -1 }

    fun isSignedIn(ctx: Context): Boolean = userId(ctx) != null

    private const val PREF_WINNER_SHOWN = "pref_leaderboard_winner_shown"
    private const val PREF_PRIZE_EXPIRY_SHOWN = "pref_leaderboard_prize_expiry_shown"

    private val userIdData = MutableLiveData<String?>()
    private val winner = MutableLiveData(false)
    private val expired = SingleLiveEvent<Boolean>()

    @Volatile
    private var user: LeaderboardUserInfoResponse? = null

    @Volatile
    private var appContext: Context? = null

    /** The id the user registers with on the leaderboard: the app's user id (set by init). */
    fun userId(): LiveData<String?> = userIdData

    /** The user's own leaderboard entry, as LeaderboardSync.loadUserInfo loaded it last. */
    fun user(): LeaderboardUserInfoResponse? = user

    fun setUser(info: LeaderboardUserInfoResponse) {
        user = info
        name.postValue(info.nickname)
        startDate.postValue(info.registrationTimestamp)
        rank.postValue(info.place ?: 0)
        avatar.postValue(info.icon.url.ifBlank { null })
    }

    /** The user's leaderboard nickname, place (0: none), start date (s) and icon URL. */
    val name = MutableLiveData<String?>()
    val rank = MutableLiveData(0)
    val startDate = MutableLiveData(0L)
    val avatar = MutableLiveData<String?>()

    /** The purchase screen opened because a prize ran out (it then says so). */
    val showPrizeEndPopup = MutableLiveData(false)

    /** True while the user holds a leaderboard prize that they have not been congratulated on. */
    fun leaderboardWinner(): LiveData<Boolean> = winner

    /** True once a prize the user held has run out: told once per prize, to one observer. */
    fun prizeExpired(): LiveData<Boolean> = expired

    /** Updates the prize state from the loaded entry. */
    fun refreshUser(ctx: Context) {
        appContext = ctx.applicationContext
        val privilege = user?.privilege ?: return
        val prefs = prefs(ctx)
        if (privilege.active) {
            winner.postValue(prefs.getLong(PREF_WINNER_SHOWN, 0) != privilege.endTimestamp)
        } else if (privilege.endTimestamp * 1000 < System.currentTimeMillis() &&
            prefs.getLong(PREF_PRIZE_EXPIRY_SHOWN, 0) != privilege.endTimestamp
        ) {
            prefs.edit(commit = true) { putLong(PREF_PRIZE_EXPIRY_SHOWN, privilege.endTimestamp) }
            showPrizeEndPopup.postValue(true)
            expired.postValue(true)
        }
    }

    /** The user has been congratulated on the prize they hold. */
    fun onWinnerShown() {
        val privilege = user?.privilege ?: return
        appContext?.let { prefs(it).edit(commit = true) { putLong(PREF_WINNER_SHOWN, privilege.endTimestamp) } }
        winner.postValue(false)
    }
}
