/*
 * Shows a modal dialog telling the user the state is not ready, with an illustration, a title, a
 * centered message and one confirm button. The caller owns visibility: nothing is drawn while
 * visible is false. A dismiss outside the dialog and the button both call the same
 * onDismissRequest, so the caller must set visible to false there to close it.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun StateNotReadyDialog(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The Dialog is composed only while visible is true, and switching visible to false removes
    // the window.
    if (visible) {
        Dialog(onDismissRequest = onDismissRequest) {
            // The caller's modifier is applied first and then full width, the rounded 20.dp main
            // background and the inner padding, so any padding the caller adds lands outside the
            // rounded background.
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .background(
                        ThemeColors.getMainBG(MaterialTheme.colors),
                        RoundedCornerShape(20.dp)
                    )
                    .padding(
                        horizontal = 16.dp,
                        vertical = 20.dp,
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // This illustration is decorative, and the null contentDescription keeps it out of
                // accessibility announcements.
                Image(
                    painter = painterResource(UiIllustration.Dead.toRes()),
                    contentDescription = null,
                )

                Spacer(Modifier.height(8.dp))

                Text(
                    text = stringResource(UiStrings.stateNotReadyTitle),
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    style = MaterialTheme.typography.titleStyle,
                )

                Spacer(Modifier.height(8.dp))
                Text(
                    text = stringResource(UiStrings.stateNotReadyMessage),
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.bodyStyle,
                )

                Spacer(Modifier.height(24.dp))

                // The button fires the same callback as a dismiss outside the dialog, so both
                // paths close the dialog the same way.
                AccentPrimaryButton(
                    text = stringResource(UiStrings.confirmButton),
                    onClick = onDismissRequest,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
