/*
 * Builds the custdev result popup's content from remote config banner data and turns a tapped
 * answer into an effect that the screen observes through resultFlow. Each answer's click marks the
 * niche as answered in storage, then sets the effect, then logs analytics. clearResult resets the
 * effect to null.
 */
package com.exam.feature.result.presentation.popups.custdev

import androidx.lifecycle.ViewModel
import com.exam.data.remote_config.RemoteConfig
import app.core.AnswerInfo
import app.core.CustDevResultScreenInfo
import app.core.CustDevStorage
import app.core.ExamAnalytics
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class CustDevResultViewModel(
    remoteConfig: RemoteConfig,
    custDevStorage: CustDevStorage,
) : ViewModel() {

    private val resultState = MutableStateFlow<CustDevResultEffect?>(null)
    val resultFlow = resultState.asStateFlow()

    /**
     * The content is built once, at construction. If getAdBannerData returns null, it falls back
     * to an empty title and no answers, so the popup offers nothing to tap.
     */
    val content: CustDevResultScreenInfo = remoteConfig.getAdBannerData()?.let { niche ->
        CustDevResultScreenInfo(
            title = niche.title,
            answers = niche.buttons.map { btn ->
                AnswerInfo(text = btn.name) {
                    // The niche id is stored as a string key, and the same id is passed as-is to
                    // analytics below.
                    custDevStorage.markAnswered(niche.id.toString())
                    // A blank url only closes the popup; any other url is a reply shown as it closes.
                    resultState.value =
                        if (btn.url.isBlank()) CustDevResultEffect.Close(btn.name)
                        else CustDevResultEffect.Message(btn.name, btn.url)
                    ExamAnalytics.logCustDevBannerAnswered(
                        niche.id,
                        btn.name,
                    )
                }
            },
        )
    } ?: CustDevResultScreenInfo(title = "", answers = emptyList())

    fun clearResult() {
        resultState.value = null
    }
}
