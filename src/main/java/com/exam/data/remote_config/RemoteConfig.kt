package com.exam.data.remote_config

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.io.File
import org.json.JSONObject

/**
 * The app's remotely tunable settings. The remote-config service's SDK is not to be had here, so
 * the values are the defaults shipped in assets/remote_config.json (with the values of the file
 * that the system property remote_config.file names over them), active from the start: updates()
 * emits once for them.
 */
class RemoteConfig(private val app: Application, scope: CoroutineScope) {
    private val values: JSONObject by lazy {
        JSONObject(app.assets.open("remote_config.json").bufferedReader().use { it.readText() }).apply {
            // A run on this machine may serve other values than the defaults (a survey, a banner):
            // the JSON file that the system property remote_config.file names overrides them.
            System.getProperty(VALUES_FILE_PROPERTY)?.let { file ->
                val served = JSONObject(File(file).readText())
                served.keys().forEach { key -> put(key, served.get(key)) }
            }
        }
    }

    fun updates(): Flow<Unit> = flowOf(Unit)

    fun shareConfig() = ShareConfig(values.getJSONObject("share"))

    fun adsSettings() = AdsSettings(values.getJSONObject("ads"))

    fun mainBannerData(): MainBannerData? = values.optJSONObject("main_banner")?.let {
        MainBannerData(it.getInt("id"), it.getString("title"), it.getString("description"), it.getString("button"), it.getString("url"))
    }

    fun getAdBannerData(): AdBannerData? = values.optJSONObject("ad_banner")?.let { banner ->
        val buttons = banner.getJSONArray("buttons")
        AdBannerData(banner.getInt("id"), banner.getString("title"), List(buttons.length()) {
            AdBannerData.Button(buttons.getJSONObject(it).getString("name"), buttons.getJSONObject(it).getString("url"))
        })
    }

    fun firstLaunchConfig() = Flag(values.getBoolean("first_launch_flow"))

    fun features() = Features(values.getJSONObject("features"))

    val videoConfig: VideoConfig
        get() = VideoConfig(values.getJSONObject("video").getBoolean("cache_enabled"))

    class ShareConfig(private val json: JSONObject) {
        fun subject(): String = json.getString("subject")

        fun texts(): List<String> = json.getJSONArray("texts").let { texts -> List(texts.length()) { texts.getString(it) } }

        fun url(): String = json.getString("url")
    }

    class AdsSettings(private val json: JSONObject) {
        /** The share of lite-flavor sessions whose ads come from Yandex directly, 0 to 1. */
        fun yandexShare(): Float = json.getDouble("yandex_share").toFloat()
    }

    data class MainBannerData(val id: Int, val title: String, val description: String, val button: String, val url: String)

    data class AdBannerData(val id: Int, val title: String, val buttons: List<Button>) {
        data class Button(val name: String, val url: String)
    }

    class Flag(private val value: Boolean) {
        fun get() = value
    }

    class Features(private val json: JSONObject) {
        fun isQuestionProblemEnabled(): Boolean = json.getBoolean("question_problem")
    }

    class VideoConfig(val isCacheEnabled: Boolean)

    companion object {
        const val VALUES_FILE_PROPERTY = "remote_config.file"
    }
}
