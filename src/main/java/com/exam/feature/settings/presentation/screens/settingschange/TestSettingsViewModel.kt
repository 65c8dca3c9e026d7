/*
 * Backs the test settings screen: five switches, each bound to one stored test option, plus an
 * offline mode entry that only the Poland flavor shows. Each switch reads its value as a StateFlow
 * built from the settings flow. Its handler writes the new value in viewModelScope and reports it
 * to analytics. The offline mode presenter asks for connectivity through a callback that the
 * screen supplies later through setCheckConnection.
 */
package com.exam.feature.settings.presentation.screens.settingschange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ExamAnalytics
import app.core.FileDownloadRepository
import app.core.FlavorSelector
import app.core.NotificationSettings
import app.core.OfflineModeController
import app.core.OfflineModeStorage
import app.core.QuestionsProvider
import app.core.Region
import app.core.ResIds
import app.core.UiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TestSettingsViewModel(
    settings: NotificationSettings,
    offlineModeStorage: OfflineModeStorage,
    fileDownloadRepository: FileDownloadRepository,
    questionsProvider: QuestionsProvider
) : ViewModel() {

    /**
     * Until each settings flow emits, the switches show their initialValue: false for mixing
     * variants, hints and confirming answers, and true for confirming quitting and explaining
     * errors.
     */
    private val items = listOf(
        SettingsItem.SwitchItem(
            title = UiText.Resource(ResIds.mixAnswerVariantsHeader),
            description = UiText.Resource(ResIds.mixAnswerVariantsDescription),
            enabled = settings.mixAnswerVariants()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = false,
                ),
            onSwitch = {
                viewModelScope.launch {
                    // Launched without waiting, so the analytics calls below run before the write
                    // completes.
                    settings.setMixAnswerVariants(it)
                }
                ExamAnalytics.instance.logMixAnswerVariantsToggled(state = it)
                ExamAnalytics.instance.setMixAnswerVariants(enabled = it)
            }
        ),
        SettingsItem.SwitchItem(
            title = UiText.Resource(ResIds.confirmQuittingHeader),
            description = UiText.Resource(ResIds.confirmQuittingDescription),
            enabled = settings.confirmQuittingTest()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = true,
                ),
            onSwitch = {
                viewModelScope.launch {
                    settings.setConfirmQuittingTest(it)
                }
                ExamAnalytics.instance.logConfirmQuittingToggled(state = it)
                ExamAnalytics.instance.setConfirmQuittingTest(enabled = it)
            }
        ),
        SettingsItem.SwitchItem(
            title = UiText.Resource(ResIds.explainErrorsHeader),
            description = UiText.Resource(ResIds.explainErrorsDescription),
            enabled = settings.explainErrors()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = true,
                ),
            onSwitch = {
                viewModelScope.launch {
                    settings.setExplainErrors(it)
                }
                ExamAnalytics.instance.logExplainErrorsToggled(state = it)
                ExamAnalytics.instance.setExplainErrors(enabled = it)
            }
        ),
        SettingsItem.SwitchItem(
            title = UiText.Resource(ResIds.showHintsHeader),
            description = UiText.Resource(ResIds.showHintsDescription),
            enabled = settings.showHints()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = false,
                ),
            onSwitch = {
                viewModelScope.launch {
                    settings.setShowHints(it)
                }
                ExamAnalytics.instance.logShowHintsToggled(state = it)
                ExamAnalytics.instance.setShowHints(enabled = it)
            }
        ),
        SettingsItem.SwitchItem(
            title = UiText.Resource(ResIds.confirmAnswersHeader),
            description = UiText.Resource(ResIds.confirmAnswersDescription),
            enabled = settings.confirmAnswers()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(),
                    initialValue = false,
                ),
            onSwitch = {
                viewModelScope.launch {
                    // Unlike the other switches, this one only sets the analytics property and
                    // logs no toggle event.
                    settings.setConfirmAnswers(it)
                }
                ExamAnalytics.instance.setConfirmAnswers(enabled = it)
            }
        )
    )
    /**
     * Stays null until setCheckConnection is called, and while it is null the offline controller
     * treats the device as connected.
     */
    private var checkConnection: (() -> Boolean)? = null

    /**
     * The controller and its presenter are built for every flavor, even when the item is not
     * listed. The lambda reads checkConnection on each call, so a check supplied after
     * construction still takes effect.
     */
    private val offlineMode = SettingsItem.OfflineModeItem(
        info = OfflineModeController(
            offlineModeStorage,
            viewModelScope,
            fileDownloadRepository,
            questionsProvider,
            {
                // Treated as connected until a check is supplied
                checkConnection?.invoke() ?: true
            },
        ).createPresenter()
    )

    /**
     * This must stay below items and offlineMode, because property initializers run in declaration
     * order and both are read here.
     */
    val uiState = SettingsChangeScreenInfo(
        title = UiText.Resource(ResIds.testSettingsTitle),
        settings = MutableStateFlow(
            when (FlavorSelector.flavor) {
                is Region.UsaRegion, Region.UkRegion, Region.UkAdiRegion, Region.UkCdRegion, Region.UkMotoRegion -> items
                // Builds a new list with the offline entry last, so Poland shows six rows. Any
                // flavor not matched above throws while the view model is being constructed.
                Region.PolandRegion -> items + offlineMode
                else -> throw IllegalStateException("Unknown flavor: ${FlavorSelector.flavor}")
            }
        )
    )

    init {
        // Logged once per view model instance, after all properties are initialized.
        ExamAnalytics.instance.logTestsSettingsOpened()
    }

    fun setCheckConnection(checkDeviceConnectedToInternet: () -> Boolean) {
        // Replaces any earlier check, and the next connectivity query from the controller uses the
        // new one.
        checkConnection = checkDeviceConnectedToInternet
    }
}
