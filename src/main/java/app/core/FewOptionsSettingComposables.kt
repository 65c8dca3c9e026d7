/*
 * Draws a rounded, shadowed card that lists a SettingsItem.ChoiceItem's options as radio-button
 * rows. The selected index is read from the item's state flow. A tap on a row or on its button
 * reports that row's index through onOptionSelected. The composable keeps no selection of its own,
 * so the highlight moves only after the item's flow emits the new index.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.exam.feature.settings.presentation.screens.settingschange.SettingsItem

@Composable
fun FewOptionsSetting(
    info: SettingsItem.ChoiceItem,
    modifier: Modifier = Modifier
) {
    val shadowModifier = modifier.examShadow(
        shape = RoundedCornerShape(20.dp)
    )
    // The card is brandAccent in dark theme and the theme's mainBG otherwise.
    Column(
        modifier = shadowModifier
            .background(if (isSystemInDarkTheme()) brandAccent else MaterialTheme.colors.mainBG)
            .padding(vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Collection pauses while the lifecycle is below started, and each new index recomposes
        // the rows.
        val selectedIndex = info.selectedOptionIndex.collectAsStateWithLifecycle().value
        // The whole row is clickable, so a tap beside the button also selects the option.
        info.options.forEachIndexed { index, option ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { info.onOptionSelected(index) }
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // An index outside the options list leaves every button unselected.
                RadioButton(
                    selected = index == selectedIndex,
                    onClick = { info.onOptionSelected(index) },
                    modifier = Modifier.size(24.dp)
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = option.text(),
                    style = MaterialTheme.typography.optionText,
                    color = MaterialTheme.colors.neutralPrimary
                )
            }
        }
    }
}
