/*
 * Draws one settings row with a title, an optional caption and a switch, all driven by a
 * SettingsItem.SwitchItem. The on/off state comes from the item's enabled flow, collected with
 * lifecycle awareness. Tapping the row or toggling the switch both send the inverse of that state
 * to onSwitch. ToggleSwitch sets the checked thumb and track colours to the theme's accent.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.exam.feature.settings.presentation.screens.settingschange.SettingsItem

@Composable
fun SwitchSetting(info: SettingsItem.SwitchItem, modifier: Modifier = Modifier) {
    // Resolved once and reused, both to pick the row alignment and to decide whether the caption
    // is shown.
    val description = info.description?.text()
    // A new value from the enabled flow recomposes the row, and the switch shows only that value.
    // It never flips on its own.
    val isEnabled = info.enabled.collectAsStateWithLifecycle().value

    // A dark system theme uses the brand accent as the row background. Otherwise the main
    // background colour from the current palette is used.
    val rowColor = if (isSystemInDarkTheme()) AppColors.brandAccent
    else AppColors.getMainBG(MaterialTheme.colors)

    Row(
        modifier
            .examShadow(RoundedCornerShape(20.dp))
            .background(rowColor)
            .clickable {
                // Sends the opposite of the state read in this composition. The switch only moves
                // once the enabled flow emits the new value.
                info.onSwitch(!isEnabled)
            }
            .padding(16.dp)
            .testTag(info.testTag),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = if (description.isNullOrBlank()) Alignment.CenterVertically else Alignment.Top
    ) {
        // The weight lets the text column take whatever width the spacer and switch leave free.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = info.title.text(),
                color = AppColors.getNeutralPrimary(MaterialTheme.colors),
                style = TypographyStyles.titleStyle(MaterialTheme.typography)
            )
            // A null or blank description skips both the spacer and the caption, and the row then
            // centres its content vertically.
            if (!description.isNullOrBlank()) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = description,
                    color = AppColors.getNeutralSecondary(MaterialTheme.colors),
                    style = TypographyStyles.captionStyle(MaterialTheme.typography)
                )
            }
        }
        Spacer(Modifier.width(8.dp))
            // The value the Switch passes is ignored. Like the row click, this sends the inverse
            // of the collected state.
            ToggleSwitch(
                checked = isEnabled,
                onCheckedChange = {
                    info.onSwitch(!isEnabled)
                }
            )
    }
}

/** The settings' on/off switch in the app's colours; [onCheckedChange] gets the new value. */
@Composable
fun ToggleSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedThumbColor = MaterialTheme.colors.accentPrimary,
            checkedTrackColor = MaterialTheme.colors.accentPrimary,
        ),
    )
}
