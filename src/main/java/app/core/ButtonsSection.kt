/*
 * Renders a ButtonsSectionInfo as a vertical list of button rows spaced 8dp apart, choosing each
 * row's layout from its ButtonItem subtype. A single item becomes one full-width text button. A
 * double item becomes a round icon button followed by a text button that fills the rest of the
 * row. In both layouts the text button's style chooses between AccentPrimaryButton and
 * AlternativeBgButton, always at 44dp height.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun ButtonsSection(info: ButtonsSectionInfo) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        info.buttons.forEach {
            when (it) {
                is ButtonItem.SingleButton -> SingleButtonRow(it)
                is ButtonItem.DoubleButton -> DoubleButtonsRow(it)
            }
        }
    }
}

@Composable
private fun DoubleButtonsRow(button: ButtonItem.DoubleButton) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        Icon(
            painterResource(button.iconButton.icon!!),
            contentDescription = null,
            modifier = Modifier
                .size(44.dp)
                .clip(CircleShape)
                .clickable {
                    button.iconButton.onClick()
                }
                .background(ThemeColors.getAlternativeBG(MaterialTheme.colors))
                .padding(10.dp),
            tint = ThemeColors.getBrandColorPrimary(MaterialTheme.colors)
        )
        Spacer(Modifier.width(8.dp))
        // Both branches pass identical size modifiers, so switching style changes only which
        // composable draws the button.
        when (button.textButton.style) {
            ButtonStyle.Accent -> {
                AccentPrimaryButton(
                    text = button.textButton.text(),
                    onClick = button.textButton.onClick,
                    modifier = Modifier
                        .height(44.dp)
                        .weight(1f)
                )
            }

            ButtonStyle.Alternative -> {
                AlternativeBgButton(
                    text = button.textButton.text(),
                    onClick = button.textButton.onClick,
                    modifier = Modifier
                        .height(44.dp)
                        .weight(1f)
                )
            }
        }
    }
}

@Composable
private fun SingleButtonRow(button: ButtonItem.SingleButton) {
    // Here the button takes the full width, because there is no icon to share the row with.
    when (button.buttonInfo.style) {
        ButtonStyle.Accent -> {
            AccentPrimaryButton(
                text = button.buttonInfo.text(),
                onClick = button.buttonInfo.onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),

                )
        }

        ButtonStyle.Alternative -> {
            AlternativeBgButton(
                text = button.buttonInfo.text(),
                onClick = button.buttonInfo.onClick,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(44.dp),
            )
        }
    }
}
