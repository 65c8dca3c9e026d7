package app.core

import android.content.Context
import androidx.core.content.edit
import com.exam.data.remote_config.RemoteConfig

/** The surveys (by banner id) that the user was asked and answered. */
class CustDevStorage(ctx: Context) {
    private val prefs = ctx.getSharedPreferences("cust_dev", Context.MODE_PRIVATE)

    fun markAnswered(id: String) = add(ANSWERED_KEY, id)

    fun isAnswered(id: String): Boolean = id in ids(ANSWERED_KEY)

    fun markShown(id: String) = add(SHOWN_KEY, id)

    fun isShown(id: String): Boolean = id in ids(SHOWN_KEY)

    private fun ids(key: String): Set<String> = prefs.getStringSet(key, emptySet())!!

    private fun add(key: String, id: String) {
        prefs.edit { putStringSet(key, ids(key) + id) }
    }

    private companion object {
        const val ANSWERED_KEY = "answered"
        const val SHOWN_KEY = "shown"
    }
}

/**
 * The survey popup of the result screen: the remote config's survey (its ad banner data) is
 * offered once, and not after it was answered.
 */
class CustDevRepository(
    private val remoteConfig: RemoteConfig,
    private val storage: CustDevStorage,
) {
    /** True once per survey: the first call for it after it appears in the remote config. */
    fun shouldShowPopup(): Boolean {
        val id = remoteConfig.getAdBannerData()?.id?.toString() ?: return false
        if (storage.isAnswered(id) || storage.isShown(id)) return false
        storage.markShown(id)
        return true
    }
}

/** The survey popup's source under the name PopupRequester takes it by. */
typealias CustDevResultPopupManager = CustDevRepository

/** The popups the result screen may be asked to show. */
enum class PopupRequest { CustDevResult }
