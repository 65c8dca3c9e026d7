/*
 * Builds the settings section for the settings screen and picks its rows by the build's region
 * flavor. For the UK and Poland flavors the rows are a fixed list of four, passed through
 * toStateFlow. For the USA flavor a private Flow turns each state code from the store into a
 * five-row list whose first row names the chosen state. Every row's click forwards a SettingsEvent
 * to the onEvent callback, and any other flavor fails with an error while the object is being
 * constructed.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Both parameters are used only while viewState is built, and usaStatesManager is read only on the
 * USA branch, where it serves as both the code source and the name lookup.
 */
class StatesViewModel(usaStatesManager:StateStore, onEvent:(SettingsEvent)->Unit) {

    /**
     * This flow is cold, so nothing is read from upstream until someone collects it. Each
     * collection starts its own collection of upstream and emits a new list for every state code
     * it receives.
     */
    private class UsaStatesFlow(
        private val upstream:Flow<StateCode>,
        private val stateStore: StateStore,
        private val onEvent:(SettingsEvent)->Unit
    ) : Flow<List<SettingInfo>> {
        /**
         * Collection is delegated to upstream.collect, so completion, errors and cancellation
         * follow the upstream flow. getStateInfo runs once per emitted code, so a state named Ohio
         * shows as OHIO in the title parameter.
         */
        override suspend fun collect(collector: FlowCollector<List<SettingInfo>>) =
            upstream.collect {
                // The four rows after the state row repeat the non-USA list in the same order, so
                // a change to one list must be made in both.
                collector.emit(
                    listOf(
                        SettingInfo(
                            title = UiText.Resource(
                                id = AboutAppStrings.chosenState,
                                params = listOf(stateStore.getStateInfo(it).name.uppercase())
                            ),
                            iconRes = AppIcons.state,
                            accentPrimaryIcon = false,
                            onClick = { onEvent(SettingsEvent.ChooseStateClick) }
                        ),
                        SettingInfo(
                            title = UiText.Resource(AboutAppStrings.tests),
                            iconRes = CommonIcons.tests,
                            accentPrimaryIcon = false,
                            onClick = { onEvent(SettingsEvent.TestsSettingsClick) }
                        ),
                        SettingInfo(
                            title = UiText.Resource(AboutAppStrings.notifications),
                            iconRes = AppIcons.notifications,
                            accentPrimaryIcon = false,
                            onClick = { onEvent(SettingsEvent.NotificationsSettingsClick) }
                        ),
                        SettingInfo(
                            title = UiText.Resource(AboutAppStrings.resetStatistics),
                            iconRes = AppIcons.reset,
                            accentPrimaryIcon = false,
                            onClick = { onEvent(SettingsEvent.ResetStatisticsClick) }
                        ),
                        SettingInfo(
                            title = UiText.Resource(AboutAppStrings.theme),
                            iconRes = AppIcons.theme,
                            accentPrimaryIcon = false,
                            onClick = { onEvent(SettingsEvent.ThemeSettingsClick) }
                        )
                    )
                )

            }

    }

    /**
     * The flavor is read once, during construction, so the chosen branch stays fixed for the
     * object's whole life.
     */
    val viewState = SettingsGroupSectionInfo(
        title = UiText.Resource(AboutAppStrings.settings),
        settings = when (FlavorSelector.flavor) {
            // These regions have no state row, so their list never changes after it is built.
            Region.UkRegion, Region.PolandRegion, Region.UkAdiRegion, Region.UkCdRegion, Region.UkMotoRegion ->
                listOf(
                    SettingInfo(
                        title = UiText.Resource(AboutAppStrings.tests),
                        iconRes = CommonIcons.tests,
                        accentPrimaryIcon = false,
                        onClick = { onEvent(SettingsEvent.TestsSettingsClick) }
                    ),
                    SettingInfo(
                        title = UiText.Resource(AboutAppStrings.notifications),
                        iconRes = AppIcons.notifications,
                        accentPrimaryIcon = false,
                        onClick = { onEvent(SettingsEvent.NotificationsSettingsClick) }
                    ),
                    SettingInfo(
                        title = UiText.Resource(AboutAppStrings.resetStatistics),
                        iconRes = AppIcons.reset,
                        accentPrimaryIcon = false,
                        onClick = { onEvent(SettingsEvent.ResetStatisticsClick) }
                    ),
                    SettingInfo(
                        title = UiText.Resource(AboutAppStrings.theme),
                        iconRes = AppIcons.theme,
                        accentPrimaryIcon = false,
                        onClick = { onEvent(SettingsEvent.ThemeSettingsClick) }
                    )
                ).toStateFlow()

            is Region.UsaRegion -> UsaStatesFlow(
                upstream = usaStatesManager.state,
                stateStore = usaStatesManager,
                onEvent = onEvent
            )

            else -> error("Unknown flavor")
        }
    )

}
