/*
 * Looks up a driving school by key on the params server and, when the answer parses, stores it as
 * the user's referrer. sync runs the whole path on an IO coroutine: fetch, parse into ReferrerInfo
 * with its offices and social links, then ReferrerRepository.set. parse can also be called on its
 * own with JSON already in hand.
 */
package o

import android.content.Context
import common.AppLog
import common.ReferrerRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.fenromex.pdd.data.items.referrer.ReferrerInfo
import org.fenromex.pdd.data.items.referrer.ReferrerOfficeInfo
import org.json.JSONArray
import org.json.JSONObject

/**
 * Fetches the driving school of a key from the params server (ParamsLoader, its address a
 * setting) and makes it the user's referrer (ReferrerRepository); an unknown key or no answer
 * changes nothing.
 */
object AutoschoolSync {
    private const val URL = "https://server.example/exam/autoschool.php?key="

    /**
     * Each call starts a fresh scope, so the returned Job is the only handle for cancelling it. A
     * blank key ends the job before any request is made.
     */
    fun sync(ctx: Context, key: String): Job = CoroutineScope(Dispatchers.IO).launch {
        if (key.isBlank()) return@launch
        val body = ParamsLoader.fetch(URL + java.net.URLEncoder.encode(key.trim(), "UTF-8"))
        // A blank body, which ParamsLoader.fetch returns on failure, gives no info. A missing
        // required field (short_name, name, an office's lat or lon) throws inside parse and is
        // logged here, so the referrer stays as it was.
        val info = try {
            if (body.isBlank()) null else parse(JSONObject(body))
        } catch (e: Exception) {
            AppLog.warning("autoschool $key: ${e.message}")
            null
        }
        if (info != null) ReferrerRepository.set(info)
    }

    /**
     * A null array gives size 0, so the !! is never reached for it.
     */
    private fun JSONArray?.strings(): Array<String> = Array(this?.length() ?: 0) { this!!.getString(it) }

    /**
     * Absent keys and JSON nulls both come out as null rather than as a string.
     */
    private fun JSONObject.text(name: String): String? = optString(name).takeIf { has(name) && !isNull(name) }

    fun parse(json: JSONObject): ReferrerInfo {
        val social = json.optJSONObject("social") ?: JSONObject()
        val offices = json.optJSONArray("offices") ?: JSONArray()
        return ReferrerInfo(
            shortName = json.getString("short_name"),
            name = json.getString("name"),
            email = json.optString("email"),
            site = json.optString("site"),
            phones = json.optJSONArray("phones").strings(),
            offices = List(offices.length()) { i ->
                val office = offices.getJSONObject(i)
                ReferrerOfficeInfo(
                    coordinate = office.getDouble("lat") to office.getDouble("lon"),
                    addressLine1 = office.optString("address1"),
                    addressLine2 = office.optString("address2"),
                    email = office.optString("email"),
                    site = office.optString("site"),
                    phones = office.optJSONArray("phones").strings(),
                )
            },
            social = ReferrerInfo.Social(
                social.text("vk"), social.text("instagram"), social.text("ok"),
                social.text("fb"), social.text("youtube"), social.text("zen"),
            ),
        )
    }
}
