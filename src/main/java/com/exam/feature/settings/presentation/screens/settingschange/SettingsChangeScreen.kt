/*
 * Renders a settings screen with a fixed top bar showing the info's title, above a scrolling
 * column that draws one row per item in the info's settings flow. Each item's subtype picks the
 * composable that draws it, and every row gets the same 16dp horizontal inset.
 */
package com.exam.feature.settings.presentation.screens.settingschange

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.core.FewOptionsSetting
import app.core.OfflineModeSection
import app.core.SwitchSetting
import app.core.TopBar
import app.core.text

/**
 * Takes all content from info and passes the back action straight to the top bar.
 */
@Composable
fun SettingsChangeScreen(
    info: SettingsChangeScreenInfo,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        TopBar(info.title.text(), onBackClick = onBackClick)

        // weight(1f) gives this column all the height left under the top bar, so only the list
        // scrolls while the bar stays put; the last padding argument is positional and sets a 20dp
        // bottom inset.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(start = 0.dp, top = 16.dp, end = 0.dp, 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Collects the flow only while the lifecycle is at least started, and each new list it
            // emits recomposes the rows below.
            val items = info.settings.collectAsStateWithLifecycle()

            // Offline mode items pass on only their inner info, while choice and switch items are
            // passed whole.
            items.value.forEach { item ->
                when (item) {
                    is SettingsItem.ChoiceItem ->
                        FewOptionsSetting(
                            info = item,
                            modifier = Modifier.padding(horizontal = 16.dp),
                        )

                    is SettingsItem.SwitchItem ->
                        SwitchSetting(
                            info = item,
                            modifier = Modifier.padding(horizontal = 16.dp),
                        )

                    is SettingsItem.OfflineModeItem ->
                        OfflineModeSection(
                            info = item.info,
                            modifier = Modifier.padding(horizontal = 16.dp),
                        )
                }
            }
        }
    }
}
