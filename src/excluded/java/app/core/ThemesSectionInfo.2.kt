package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class ThemesSectionInfo(
    val themeErrors: StateFlow<List<ThemeSectionEntry>>,
    val onStartFirstTestClick: () -> Unit,
    val onShowShadowChanged: (Boolean) -> Unit,
) {
    companion object {
        /**
         * Built once, so every caller of default shares these MutableStateFlow instances; a value
         * set through one caller is seen by all the others.
         */
        private val DEFAULT = ThemesSectionInfo(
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
         * Returns the same instance on every access, never a fresh copy.
         */
        val default: ThemesSectionInfo
            get() = DEFAULT
    }
}
