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
     * Each write runs in its own coroutine, so analytics is logged before the stored value
     * changes. A switch shows its initialValue until the first stored value arrives: true for
     * confirm quitting and explain errors, false for the rest.
     */
    private val items = listOf(
        SettingsItem.SwitchItem(
            header = UiText.Resource(ResIds.mixAnswerVariantsHeader),
            subHeader = UiText.Resource(ResIds.mixAnswerVariantsDescription),
            checked = settings.mixAnswerVariants()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.c(),
                    initialValue = false,
                ),
            onClick = {
                viewModelScope.launch {
                    settings.setMixAnswerVariants(it)
                }
                ExamAnalytics.instance.logMixAnswerVariantsToggled(value = it)
                ExamAnalytics.instance.setMixAnswerVariants(value = it)
            }
        ),
        SettingsItem.SwitchItem(
            header = UiText.Resource(ResIds.confirmQuittingHeader),
            subHeader = UiText.Resource(ResIds.confirmQuittingDescription),
            checked = settings.confirmQuittingTest()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.c(),
                    initialValue = true,
                ),
            onClick = {
                viewModelScope.launch {
                    settings.setConfirmQuittingTest(it)
                }
                ExamAnalytics.instance.logConfirmQuittingToggled(value = it)
                ExamAnalytics.instance.setConfirmQuittingTest(value = it)
            }
        ),
        SettingsItem.SwitchItem(
            header = UiText.Resource(ResIds.explainErrorsHeader),
            subHeader = UiText.Resource(ResIds.explainErrorsDescription),
            checked = settings.explainErrors()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.c(),
                    initialValue = true,
                ),
            onClick = {
                viewModelScope.launch {
                    settings.setExplainErrors(it)
                }
                ExamAnalytics.instance.logExplainErrorsToggled(value = it)
                ExamAnalytics.instance.setExplainErrors(value = it)
            }
        ),
        SettingsItem.SwitchItem(
            header = UiText.Resource(ResIds.showHintsHeader),
            subHeader = UiText.Resource(ResIds.showHintsDescription),
            checked = settings.showHints()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.c(),
                    initialValue = false,
                ),
            onClick = {
                viewModelScope.launch {
                    settings.setShowHints(it)
                }
                ExamAnalytics.instance.logShowHintsToggled(value = it)
                ExamAnalytics.instance.setShowHints(value = it)
            }
        ),
        SettingsItem.SwitchItem(
            header = UiText.Resource(ResIds.confirmAnswersHeader),
            subHeader = UiText.Resource(ResIds.confirmAnswersDescription),
            checked = settings.confirmAnswers()
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.c(),
                    initialValue = false,
                ),
            onClick = {
                viewModelScope.launch {
                    // Unlike the other switches, this one records only the property and logs no
                    // toggled event.
                    settings.setConfirmAnswers(it)
                }
                ExamAnalytics.instance.setConfirmAnswers(value = it)
            }
        )
    )
    /**
     * Stays null until setCheckConnection is called. The lambda below reads this field on every
     * call, so a check set after construction still takes effect.
     */
    private var checkConnection: (() -> Boolean)? = null

    private val offlineMode = SettingsItem.OfflineModeItem(
        presenter = OfflineModeController(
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
     * Properties initialize in declaration order. This must stay below items and offlineMode, or
     * it would read them as null.
     */
    val uiState = SettingsChangeScreenInfo(
        title = UiText.Resource(ResIds.testSettingsTitle),
        settings = MutableStateFlow(
            when (FlavorSelector.instance.flavor) {
                is Region.UsaRegion, Region.UkRegion, Region.UkAdiRegion, Region.UkCdRegion, Region.UkMotoRegion -> items
                // Only the Poland flavor shows the offline mode item. A flavor missing from this
                // when throws while the view model is being built.
                Region.PolandRegion -> items + offlineMode
                else -> throw IllegalStateException("Unknown flavor: ${FlavorSelector.instance.flavor}")
            }
        )
    )

    init {
        // Runs after all property initializers above, so the flows and the offline presenter
        // already exist.
        ExamAnalytics.instance.logTestsSettingsOpened()
    }

    /**
     * Replaces any earlier check. Calls made before this point treat the device as connected.
     */
    fun setCheckConnection(checkDeviceConnectedToInternet: () -> Boolean) {
        checkConnection = checkDeviceConnectedToInternet
    }
}
