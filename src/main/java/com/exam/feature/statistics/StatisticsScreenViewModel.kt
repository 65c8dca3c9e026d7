/*
 * Exposes the statistics screen as one StatisticsInfo, built once at construction. Click callbacks
 * inside it write a SettingsItem into a single state slot. events() hands out non-null values, and
 * the screen must call onEventHandled() to clear the slot. Each theme row pairs its name with a
 * percentage of wrong answers, recomputed from the theme's two count flows.
 */
package com.exam.feature.statistics

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.ProgressViewModel
import app.core.QuestionsProvider
import app.core.StatisticsInfo
import app.core.StatsRepository
import app.core.ThemeSectionEntry
import app.core.ThemesRepository
import app.core.ThemesSectionInfo2
import app.core.TicketsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn

/** What the statistics screen asks StatisticsActivity to open. */
sealed interface SettingsItem {
    data object EditProfileUiState : SettingsItem
    /** The test of theme [number]. */
    data class Ticket(val number: Int) : SettingsItem {
        /**
         * Returns number unchanged.
         */
        fun ticket() = number
    }
    data object Exam : SettingsItem
    data object Questions : SettingsItem
    data object IconSection : SettingsItem
    data object ListSection : SettingsItem
    data object Insurance : SettingsItem
}

/**
 * The statistics screen: the general tab from the stored results (ProgressViewModel) and the
 * topics tab with each theme's share of wrong answers. One event waits at a time until handled.
 */
class StatisticsScreenViewModel(
    questionsProvider: QuestionsProvider,
    statsRepository: StatsRepository,
    ticketsRepository: TicketsRepository,
    themesRepository: ThemesRepository,
) : ViewModel() {
    /**
     * A single slot: a new event before onEventHandled() replaces the old one. Being a StateFlow,
     * writing an equal value (the same Ticket twice) emits nothing new.
     */
    private val event = MutableStateFlow<SettingsItem?>(null)

    private val info = StatisticsInfo(
        generalSection = ProgressViewModel(questionsProvider, { event.value = it }, viewModelScope, statsRepository,
            ticketsRepository, themesRepository).uiState,
        themesSection = ThemesSectionInfo2(
            themeErrors = MutableStateFlow(themesRepository.themes.map { theme ->
                ThemeSectionEntry(
                    "${theme.number}. ${theme.name}",
                    combine(theme.totalMistakesCount, theme.totalAnswersCount) { mistakes, answers ->
                        if (answers == 0) 0 else mistakes * 100 / answers
                    }.stateIn(viewModelScope, SharingStarted.Eagerly, 0),
                ) { event.value = SettingsItem.Ticket(theme.number) }
            }),
            onStartFirstTestClick = { event.value = SettingsItem.Exam },
            onShowShadowChanged = {},
        ),
        onTopBarButtonClick = { event.value = SettingsItem.EditProfileUiState },
        isOnline = MutableStateFlow(true),
    )

    /**
     * Returns the same instance every time; nothing is rebuilt per call.
     */
    fun uiState(): StatisticsInfo = info

    fun events(): Flow<SettingsItem> = event.filterNotNull()

    /**
     * Without this call the last event stays in the slot, and a new collector of events() receives
     * it again.
     */
    fun onEventHandled() {
        event.value = null
    }
}
