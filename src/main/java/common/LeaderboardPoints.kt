package common

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The older leaderboard's local state: the user's points, whether they reached the server, and the
 * leaderboard user id (set once the user signed in).
 */
object LeaderboardPoints {
    private const val PREF_POINTS = "pref_leaderboard_points"
    private const val PREF_SYNCED = "pref_leaderboard_synced"
    private const val PREF_USER_ID = "pref_leaderboard_user_id"

    private val points = MutableLiveData<String?>()

    /** The points as the server takes them, a decimal number; set by init(). */
    fun pointsData(): LiveData<String?> = points

    fun init(ctx: Context) {
        setNow(prefs(ctx).getInt(PREF_POINTS, 0))
    }

    private fun setNow(value: Int) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) points.value = value.toString()
        else points.postValue(value.toString())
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

    fun userId(ctx: Context): String? = prefs(ctx).getString(PREF_USER_ID, null)

    fun isSignedIn(ctx: Context): Boolean = userId(ctx) != null
}
