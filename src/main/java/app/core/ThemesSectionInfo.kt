/*
 * Holds the state a themes section reads and the callbacks it reports taps through, and supplies
 * fixed sample instances of that state. ThemesSectionInfo pairs a buy-button state flow with a
 * list of ThemeState entries, each of whose changing values sits in its own MutableStateFlow. Its
 * three companion presets differ in buy state, in whether themes are locked and in whether themes
 * are split into parts. ThemesSectionInfo2 instead wraps the whole list of per-theme error entries
 * in a single flow. Every preset is built once in a companion object, so all callers share one
 * instance and its flows.
 */
package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Being a data class, copy and equals work on the flow and lambda objects themselves rather than
 * on the values the flows currently hold, so a copy keeps observing the same flows.
 */
data class ThemesSectionInfo(
    val buyButtonState: StateFlow<BuyState>,
    val onBuyClick: () -> Unit,
    val themes: List<ThemeState>,
    val onShowShadowChange: (Boolean) -> Unit,
) {
    /**
     * Each preset holds three themes titled not passed, in progress and complete, with progress 0,
     * 15 and the full total, so one screen can be checked in each state.
     */
    companion object {
        /**
         * Buy button Locked, all themes unlocked with no parts and a total of 26; only the third
         * theme has a badge, and only the first has pastPart 10. completed is false even where
         * progress equals total, so these presets set progress and completed separately.
         */
        val FirstSection = ThemesSectionInfo(
            buyButtonState = MutableStateFlow(BuyState.Locked),
            onBuyClick = {},
            themes = listOf(
                ThemeState(
                    title = "1. Not passed",
                    progress = MutableStateFlow(0),
                    total = 26,
                    locked = MutableStateFlow(false),
                    completed = MutableStateFlow(false),
                    hasBadge = MutableStateFlow(false),
                    pastPart = MutableStateFlow(10),
                    parts = emptyList(),
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
                ThemeState(
                    title = "2. In progress",
                    progress = MutableStateFlow(15),
                    total = 26,
                    locked = MutableStateFlow(false),
                    completed = MutableStateFlow(false),
                    hasBadge = MutableStateFlow(false),
                    pastPart = MutableStateFlow(0),
                    parts = emptyList(),
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
                ThemeState(
                    title = "3. Complete",
                    progress = MutableStateFlow(26),
                    total = 26,
                    locked = MutableStateFlow(false),
                    completed = MutableStateFlow(false),
                    hasBadge = MutableStateFlow(true),
                    pastPart = MutableStateFlow(0),
                    parts = emptyList(),
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
            ),
            onShowShadowChange = {},
        )

        /**
         * Every theme is split into four parts of 20, so each total is 4 × 20 = 80; all three
         * themes are marked completed while the buy button stays Locked.
         */
        val SecondSection = ThemesSectionInfo(
            buyButtonState = MutableStateFlow(BuyState.Locked),
            onBuyClick = {},
            themes = listOf(
                ThemeState(
                    title = "1. Not passed",
                    progress = MutableStateFlow(0),
                    total = 80,
                    locked = MutableStateFlow(false),
                    completed = MutableStateFlow(true),
                    hasBadge = MutableStateFlow(false),
                    pastPart = MutableStateFlow(10),
                    parts = (1..4).map {
                        // No part holds answers yet, matching this theme's progress of 0.
                        ThemePartInfo(
                            number = it,
                            completeCount = MutableStateFlow(0),
                            allCount = 20,
                            isComplete = MutableStateFlow(false),
                            onClick = {},
                        )
                    },
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
                ThemeState(
                    title = "2. In progress",
                    progress = MutableStateFlow(15),
                    total = 80,
                    locked = MutableStateFlow(false),
                    completed = MutableStateFlow(true),
                    hasBadge = MutableStateFlow(false),
                    pastPart = MutableStateFlow(0),
                    parts = (1..4).map {
                        // Only part 1 holds answers, 15 of its 20; with 0 for parts 2 to 4 the
                        // parts sum to the theme's progress of 15. isComplete stays false because
                        // 15 < 20.
                        ThemePartInfo(
                            number = it,
                            completeCount = MutableStateFlow(if (it == 1) 15 else 0),
                            allCount = 20,
                            isComplete = MutableStateFlow(false),
                            onClick = {},
                        )
                    },
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
                ThemeState(
                    title = "3. Complete",
                    progress = MutableStateFlow(80),
                    total = 80,
                    locked = MutableStateFlow(false),
                    completed = MutableStateFlow(true),
                    hasBadge = MutableStateFlow(true),
                    pastPart = MutableStateFlow(0),
                    parts = (1..4).map {
                        // Every part is full, 4 × 20 = 80, matching the theme's progress, so every
                        // part is complete.
                        ThemePartInfo(
                            number = it,
                            completeCount = MutableStateFlow(20),
                            allCount = 20,
                            isComplete = MutableStateFlow(true),
                            onClick = {},
                        )
                    },
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
            ),
            onShowShadowChange = {},
        )

        /**
         * Reuses the first preset's titles, totals and progress values, but locks every theme and
         * sets the buy button to BuyState.Available.Paid, the only preset whose buy state is not
         * Locked.
         */
        val ThirdSection = ThemesSectionInfo(
            buyButtonState = MutableStateFlow(BuyState.Available.Paid),
            onBuyClick = {},
            themes = listOf(
                ThemeState(
                    title = "1. Not passed",
                    progress = MutableStateFlow(0),
                    total = 26,
                    locked = MutableStateFlow(true),
                    completed = MutableStateFlow(false),
                    hasBadge = MutableStateFlow(false),
                    pastPart = MutableStateFlow(10),
                    parts = emptyList(),
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
                ThemeState(
                    title = "2. In progress",
                    progress = MutableStateFlow(15),
                    total = 26,
                    locked = MutableStateFlow(true),
                    completed = MutableStateFlow(false),
                    hasBadge = MutableStateFlow(false),
                    pastPart = MutableStateFlow(0),
                    parts = emptyList(),
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
                ThemeState(
                    title = "3. Complete",
                    progress = MutableStateFlow(26),
                    total = 26,
                    locked = MutableStateFlow(true),
                    completed = MutableStateFlow(false),
                    hasBadge = MutableStateFlow(true),
                    pastPart = MutableStateFlow(0),
                    parts = emptyList(),
                    onClick = {},
                    onShowHiddens = {},
                    onHideInfo = {},
                    onShowInfo = {},
                ),
            ),
            onShowShadowChange = {},
        )
    }
}

/** One theme of the statistics' topics tab: its title and share of wrong answers; a click starts its test. */
data class ThemeSectionEntry(val title: String, val errors: StateFlow<Int>, val onClick: () -> Unit)

/** The statistics' topics tab (the other shape of ThemesSectionInfo): the themes' errors. */
data class ThemesSectionInfo2(
    val themeErrors: StateFlow<List<ThemeSectionEntry>>,
    val onStartFirstTestClick: () -> Unit,
    val onShowShadowChanged: (Boolean) -> Unit,
) {
    /**
     * The sample instance is private and is reached only through the default getter.
     */
    companion object {
        /**
         * Four sample entries whose errors fall 100, 85, 50, 21. The list sits in one flow and
         * each count in its own flow, so either the whole list or a single entry's count can
         * change.
         */
        private val DEFAULT = ThemesSectionInfo2(
            themeErrors = MutableStateFlow(
                listOf(
                    ThemeSectionEntry(
                        "1. Safety and your vehicle",
                        MutableStateFlow(100),
                        {},
                    ),
                    ThemeSectionEntry(
                        "2. Incidents, accidents, emergencies and other things",
                        MutableStateFlow(85),
                        {},
                    ),
                    ThemeSectionEntry(
                        "3. Incidents, accidents and emergencies",
                        MutableStateFlow(50),
                        {},
                    ),
                    ThemeSectionEntry(
                        "4. Safety and your vehicle",
                        MutableStateFlow(21),
                        {},
                    ),
                )
            ),
            onStartFirstTestClick = {},
            onShowShadowChanged = {},
        )

        /**
         * Returns the same DEFAULT object on every read instead of building a new one, so every
         * caller shares its flows.
         */
        val default: ThemesSectionInfo2
            get() = DEFAULT
    }
}
