/*
 * Persists the leaderboard user's id, nickname and icon URL in a private SharedPreferences file
 * and mirrors them in a StateFlow, with each setter writing the preference before updating the
 * flow. It also queues point dates as a JSON PointsContainer. loadPoints drains that queue by
 * returning and clearing it, so addPoints reloads, merges and rewrites the list under the instance
 * lock.
 */
package app.core

import android.content.Context
import androidx.core.content.edit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.security.SecureRandom
import java.util.Date
import kotlin.random.asKotlinRandom

class LeaderboardPrefs(private val ctx: Context) {

    private val prefsName = "leaderboard_prefs"
    private val prefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE)

    private val idKey = "id"
    private val nicknameKey = "nickname"
    private val iconUrlKey = "icon_url"
    private val pointsKey = "points_to_send"

    private val json = Json {
        encodeDefaults = true
    }

    /**
     * Seeded by the getters during construction, so prefs and the key fields must be declared
     * above this property.
     */
    private val state = MutableStateFlow(
        UserBaseInfo(
            id = getLocalUserId(),
            nickname = getOrCreateNickname(),
            iconUrl = getIconUrl()
        )
    )

    val stateFlow: StateFlow<UserBaseInfo> = state.asStateFlow()
    fun setLocalUserId(value: Int) {
        prefs.edit { putInt(idKey, value) }
        state.update { it.copy(id = value) }
    }
    /**
     * An id in default preferences other than -1 wins. Otherwise this file's id is used, or -1 if
     * neither has one. setLocalUserId writes only this file, so an id in default preferences keeps
     * precedence.
     */
    fun getLocalUserId(): Int {
        return AppUtils.getDefaultPreferences(ctx).getInt(
            "pref_leaderboard_local_user_id",
            -1,
        ).let { defaultPrefsId ->
            if (defaultPrefsId != -1) {
                defaultPrefsId
            } else {
                prefs.getInt(idKey, -1)
            }
        }
    }
    fun getOrCreateNickname(): String {
        return if (prefs.contains(nicknameKey)) {
            prefs.getString(nicknameKey, "")!!
        } else {
            // The upper bound is exclusive, so suffixes run from 1000 to 9998, giving names like
            // User#4821.
            val random = SecureRandom().asKotlinRandom().nextInt(1000, 9999)
            val prefix = if (FlavorSelector.isLiteFlavor()) "Игрок" else "User"
            // The state does not exist yet while the nickname is generated during construction
            "$prefix#$random".also { generated ->
                setNickname(generated, false)
            }
        }
    }

    fun setNickname(nickname: String, writeToState: Boolean = true) {
        prefs.edit { putString(nicknameKey, nickname) }
        if (writeToState) {
            state.update { it.copy(nickname = nickname) }
        }
    }

    fun getIconUrl(): String {
        return prefs.getString(iconUrlKey, "") ?: ""
    }

    fun setIconUrl(iconUrl: String) {
        prefs.edit { putString(iconUrlKey, iconUrl) }
        state.update { it.copy(iconUrl = iconUrl) }
    }

    @Synchronized
    fun addPoints(points: List<Date>) {
        // loadPoints clears storage before the merged list is saved. The monitor is reentrant, so
        // its nested synchronized call does not block.
        val res = loadPoints().toMutableList().apply {
            addAll(points)
        }
        savePoints(res)
    }

    @Synchronized
    fun loadPoints(): List<Date> {
        // A missing entry decodes from an empty string and throws, which yields an empty list. The
        // finally block clears storage in every case, so a second call returns nothing.
        return try {
            val jsonString = prefs.getString(pointsKey, "")
            return json.decodeFromString(PointsContainer.serializer(), jsonString!!).points
        } catch (_: Exception) {
            emptyList<Date>()
        } finally {
            savePoints(emptyList())
        }
    }

    fun savePoints(points: List<Date>) {
        val pointsContainer = PointsContainer(points)
        prefs.edit {
            putString(pointsKey, json.encodeToString(pointsContainer))
        }
    }
}
