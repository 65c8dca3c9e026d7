/*
 * Draws a tappable row that starts the exam, with a circular icon badge, a 12dp gap and the
 * start-button label. Tapping anywhere in the row calls info.onClick. The background is the brand
 * accent in dark theme and the main background colour in light theme, while the label keeps the
 * neutral primary colour in both.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun StartExamButtonSection(
    info: StartExamAction,
    modifier: Modifier = Modifier
) {
    // Modifiers apply outside-in. clickable and background come before padding, so the whole
    // 16dp-padded row responds to taps and is filled with colour, while the content sits inset.
    Row(
        modifier = modifier
            .examShadow(RoundedCornerShape(20.dp))
            .clickable { info.onClick() }
            .background(
                if (isSystemInDarkTheme()) ThemeColors.getBrandAccent() else ThemeColors.getMainBG(
                    MaterialTheme.colors
                )
            )
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 40dp circle minus 10dp of padding on each side leaves 20dp for the icon. The content
        // description is null because the label next to it already names the action.
        Image(
            modifier = Modifier
                .size(40.dp)
                .background(
                    color = ThemeColors.getAlternativeBG(MaterialTheme.colors),
                    shape = CircleShape
                )
                .padding(10.dp),
            painter = painterResource(Res.drawable.clip),
            contentDescription = null,
        )

        Spacer(Modifier.width(12.dp))

        // The label colour comes from the theme colours and does not change with the background
        // chosen for the row.
        Text(
            text = stringResource(ExamStrings.startExamButton),
            style = TypographyStyles.getTextStyle(MaterialTheme.typography),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors)
        )
    }
}
