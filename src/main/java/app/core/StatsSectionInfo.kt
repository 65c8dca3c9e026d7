/*
 * Groups three read-only StateFlows for a statistics section: whether it shows, a total summary
 * and a list of tab entries. The default companion value backs each one with a MutableStateFlow
 * but exposes it only as a StateFlow, so holders of this object cannot push new values through it.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class StatsSectionInfo(
    val visible: StateFlow<Boolean>,
    val mainInfo: StateFlow<TotalInfo>,
    val detailsInfo: StateFlow<TabsInfo>,
) {
    companion object {
        /**
         * Created once and shared by every user of default, with fixed sample values: an
         * error-colored tab with range "0-3" and count "3", and a success-colored tab with range
         * "4-5" and count "2".
         */
        val default =
            StatsSectionInfo(
                visible = MutableStateFlow(true),
                mainInfo = MutableStateFlow(
                    TotalInfo(
                        ClipFilter.All,
                        TabProgress.Partial(3, 5, 10)
                    )
                ),
                detailsInfo = MutableStateFlow(
                    TabsInfo(
                        listOf(
                            TabInfo(
                                UiColor.Error,
                                UiText.Resource(ExamStrings.rangeLabel, listOf("0-3")),
                                UiText.Resource(ExamStrings.countLabel, listOf("3"))
                            ), TabInfo(
                                UiColor.Success,
                                UiText.Resource(ExamStrings.rangeLabel, listOf("4-5")),
                                UiText.Resource(ExamStrings.countLabel, listOf("2"))
                            )
                        )
                    )
                ),
            )
    }
}
