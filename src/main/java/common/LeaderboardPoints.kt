package common

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.core.LeaderboardPrefs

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

    /** The leaderboard account of the user (LeaderboardPrefs), null before signing in. */
    fun userId(ctx: Context): Int? = LeaderboardPrefs(ctx).getLocalUserId().takeIf { it != -1 }

    fun isSignedIn(ctx: Context): Boolean = userId(ctx) != null
}
