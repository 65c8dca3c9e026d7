/*
 * Downloads a JSON parameters document from a flavor-specific server URL at most about once an
 * hour, keeps the raw text in shared preferences under "pref_server_data", and parses it on demand
 * into share settings and two banner descriptions. updateDataIfNeed fills that key in the
 * background, while getShareConfig, getMainBannerData and getAdBannerData read the same key and
 * parse it lazily. Each parsed result stays in memory in this object, so a later download changes
 * it only if it has not been parsed yet in the process. Share settings keep their built-in
 * defaults for any key the server omits.
 */
package org.fenromex.pdd.data.server

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.Gson
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import common.AdsManager
import common.AppFlavor
import o.DosaafLocation
import o.MoscowRegion
import o.ParamsLoader
import o.PurchaseState
import o.log
import common.sharedPrefs
import org.json.JSONObject

object ServerData {

    /**
     * Holds the share and ad settings; fields start at defaults and parseServerData overwrites
     * only those present in the JSON.
     */
    class ShareConfig {
        /**
         * Set by parseServerData before parsing begins, so once a non-empty stored payload has
         * been seen, getShareConfig does not parse again in this process, even if parsing threw
         * partway.
         */
        var loaded = false
        var fbUrl = ""
        var vkUrl = ""
        var twUrl = ""
        var okUrl = ""
        var emailUrl = ""
        var smsUrl = ""

        var redirectUrl = "https://redirect.appmetrica.yandex.com/serve/APPMETRICA_TRACKING_ID"

        var appUrl = ""

        /**
         * Default texts, replaced wholesale when the server sends a "shareSocialTexts" array.
         */
        val shareSocialTexts = mutableListOf(
            "Экзамен ПДД – а я боялся, что не сдам!",
            "Удобно готовиться, легко сдать!",
            "Очень помогло в подготовке.",
            "Мне нравится готовиться с этим приложением.",
            "Отличное приложение для подготовки!"
        )

        var dosaafInfo: DosaafInfo? = null
        var schoolLanding = ""

        /**
         * Copied from the "enableMainViewLargeAd" integer; stays 0 when that key is absent.
         */
        var largeAdFlag = 0

        /**
         * Read from "yandexAdChance" as a double; for example 0.3 in JSON becomes 0.3f here.
         */
        var yandexAdChance = 0.5f
    }

    @Keep
    class DosaafInfo {
        var smo = ""
        var kda = ""
        var ros = ""

        /**
         * Picks the URL for the three known locations; any other location yields an empty string.
         */
        fun getUrl(location: DosaafLocation): String {
            return when (location) {
                DosaafLocation.SMOLENSK -> smo
                DosaafLocation.KRASNODAR -> kda
                DosaafLocation.ROSTOV -> ros
                else -> ""
            }
        }

        /**
         * True as soon as any one of the three URLs is non-blank.
         */
        fun isDataReceived(): Boolean {
            return smo.isNotBlank() || kda.isNotBlank() || ros.isNotBlank()
        }
    }

    @Keep
    open class BannerData {
        var id: Int = 0
        var title  = ""
        private var disableInFull = 0

        private var moscow = 0

        /**
         * A banner shows only when it has a non-zero id and a non-blank title, is not hidden for
         * buyers of the full version, and is not limited to Moscow while the user is elsewhere.
         * For example, id 5, title "Sale", disableInFull 1 and a recorded purchase give false.
         */
        fun canShowBanner() =
                !(id == 0
                || title.isBlank()
                || disableInFull == 1 && PurchaseState.checkPurchased()
                || moscow == 1 && !MoscowRegion.isMoscow())
    }

    @Keep
    class MainBannerData : BannerData() {
        var description = ""
        var button = ""
        var url = ""
    }

    @Keep
    class AdBannerData : BannerData() {
        var buttons: MutableList<BtnInfo> = mutableListOf()

        @Keep
        class BtnInfo {
            var name = ""
            var url = ""
        }
    }

    /**
     * Returns 0 when no download has ever been saved, which makes isOutdated true.
     */
    private fun getLastUpdate(ctx: Context): Long {
        return ctx.sharedPrefs.getLong("pref_last_update", 0)
    }

    private fun saveLastUpdate(context: Context) {
        val editor = context.sharedPrefs.edit()
        editor.putLong("pref_last_update", System.currentTimeMillis())
        editor.commit()
    }

    /**
     * The threshold is 1000 * 60 * 60 = 3,600,000 ms, so a timestamp saved 61 minutes ago counts
     * as outdated and one saved 59 minutes ago does not.
     */
    private fun isOutdated(ctx: Context): Boolean {
        val current = System.currentTimeMillis()
        val last = getLastUpdate(ctx)
        return current - last > 1000 * 60 * 60   // 1 час
    }

    /**
     * Runs on the IO dispatcher and returns the Job so callers can wait for it. A blank response
     * leaves both the stored data and the timestamp untouched, so the next call tries again.
     */
    fun updateDataIfNeed(ctx: Context): Job = CoroutineScope(Dispatchers.IO).launch {
            if (isOutdated(ctx) || !ctx.sharedPrefs.contains("pref_server_data")) {
                val dataJson = ParamsLoader.fetch(paramsUrl)
                if (dataJson.isNotBlank()) {
                    val editor = ctx.sharedPrefs.edit()
                    editor.putString("pref_server_data", dataJson)
                    editor.commit()
                    saveLastUpdate(ctx)
                    log("Server data update success $dataJson")
                }
            }
    }

    // данные разбираются при первом обращении
    fun getShareConfig(ctx: Context): ShareConfig {
        if (!shareConfig.loaded) {
            parseServerData(ctx)
        }
        return shareConfig
    }

    private fun parseServerData(context: Context) {
        val sharedPrefs = context.sharedPrefs
        val serverData = sharedPrefs.getString("pref_server_data", "")!!
        // With no stored payload it returns without setting loaded, so a later call parses once
        // data exist.
        if (serverData.trim().isEmpty()) return

        try {
            shareConfig.loaded = true

            val json = JSONObject(serverData)
            // getJSONObject and getJSONArray throw when their key is missing, which ends parsing
            // in the catch. Fields set before that point keep their new values, and the rest keep
            // their defaults.
            val childShare = json.getJSONObject("share")

            if (childShare.has("fb")) {
                shareConfig.fbUrl = childShare.getString("fb")
            }
            if (childShare.has("vk")) {
                shareConfig.vkUrl = childShare.getString("vk")
            }
            if (childShare.has("tw")) {
                shareConfig.twUrl = childShare.getString("tw")
            }
            if (childShare.has("ok")) {
                shareConfig.okUrl = childShare.getString("ok")
            }
            if (childShare.has("email")) {
                shareConfig.emailUrl= childShare.getString("email")
            }
            if (childShare.has("sms")) {
                shareConfig.smsUrl = childShare.getString("sms")
            }
            if (childShare.has("others")) {
                shareConfig.redirectUrl = childShare.getString("others")
            }

            val shareSocialTexts = json.getJSONArray("shareSocialTexts")
            // Cleared only after the array was read, so a missing array keeps the default texts.
            shareConfig.shareSocialTexts.clear()
            for (i in 0 until shareSocialTexts.length()) {
                shareConfig.shareSocialTexts.add(shareSocialTexts.getString(i))
            }

            if (json.has("dsfSchool")) {
                shareConfig.dosaafInfo = Gson().fromJson(json.get("dsfSchool").toString(), DosaafInfo::class.java)
            }

            if (json.has("schoolLanding")) {
                shareConfig.schoolLanding = json.getString("schoolLanding")
            }

            if (json.has("enableMainViewLargeAd")) {
                shareConfig.largeAdFlag = json.getInt("enableMainViewLargeAd")
            }
            if (json.has("yandexAdChance")) {
                shareConfig.yandexAdChance = json.getDouble("yandexAdChance").toFloat()
            }

            // Reached only when every step above succeeded.
            AdsManager.refresh(context)

        } catch (e: Exception) {
            log("ERROR parse server data: ${e.message}")
        }
    }

    /**
     * A null result is not cached, so every call parses again until a usable "cdSurveys.main"
     * object is stored.
     */
    fun getMainBannerData(ctx: Context): MainBannerData? {
        if (mainBannerCache == null) {
            mainBannerCache = parseMainBannerData(ctx)
        }
        return mainBannerCache
    }

    private fun parseMainBannerData(ctx: Context): MainBannerData? {
        val sharedPrefs = ctx.sharedPrefs
        val serverData = sharedPrefs.getString("pref_server_data", "")!!
        return try {
            // A missing key at any level or an unparsable payload ends in null.
            val str = JsonParser.parseString(serverData).asJsonObject.getAsJsonObject("cdSurveys")["main"]
            Gson().fromJson(str, MainBannerData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Uses the same caching as getMainBannerData, applied to the "cdSurveys.ad" object.
     */
    fun getAdBannerData(ctx: Context): AdBannerData? {
        if (adBannerCache == null) {
            adBannerCache = parseAdBannerData(ctx)
        }
        return adBannerCache
    }

    private fun parseAdBannerData(ctx: Context): AdBannerData? {
        val sharedPrefs = ctx.sharedPrefs
        val serverData = sharedPrefs.getString("pref_server_data", "")!!
        return try {
            val str = JsonParser.parseString(serverData).asJsonObject.getAsJsonObject("cdSurveys")["ad"]
            Gson().fromJson(str, AdBannerData::class.java)
        } catch (e: Exception) {
            null
        }
    }

    private var mainBannerCache: MainBannerData? = null
    private var adBannerCache: AdBannerData? = null

    /**
     * Evaluated once, when the object is first used. The first matching flavor wins, and any
     * unmatched flavor gets the same URL as Ukraine.
     */
    private val paramsUrl = when {
        AppFlavor.isRussia() -> "https://server.example/exam/params.php?platform=android"
        AppFlavor.isPoland() -> "https://server.example/exam/params-pl.php?platform=android"
        AppFlavor.isSpain() -> "https://server.example/exam/params-sp.php?platform=android"
        AppFlavor.isUkraine() -> "https://server.example/exam/params-uk.php?platform=android"
        AppFlavor.isCategoryA() -> "https://server.example/exam/params-cat-a-uk.php?platform=android"
        AppFlavor.isCategoryCD() -> "https://server.example/exam/params-cat-cd-uk.php?platform=android"
        AppFlavor.isCategoryADI() -> "https://server.example/exam/params-cat-adi-uk.php?platform=android"
        AppFlavor.isItaly() -> "https://server.example/exam/params-it.php?platform=android"
        else -> "https://server.example/exam/params-uk.php?platform=android"
    }

    private val shareConfig = ShareConfig()
}
