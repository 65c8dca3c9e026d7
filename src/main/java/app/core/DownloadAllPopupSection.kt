/*
 * Shows a modal dialog that asks the user to confirm downloading everything, driven by a
 * ClipDownloadState. Its isPopupVisible flow decides whether the dialog exists, and its onCancel
 * and onConfirm callbacks handle the answer. The composable changes no state itself, so hiding the
 * dialog depends on the flow emitting false.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun DownloadAllPopupSection(info: ClipDownloadState) {
    // The value starts as false, so nothing is drawn until the flow emits. Collection follows the
    // lifecycle and pauses while the owner is below STARTED.
    val isVisible by info.isPopupVisible.collectAsStateWithLifecycle(initialValue = false)
    if (isVisible) {
        // Dismissing with the back button or a tap outside calls the same onCancel as the cancel
        // button, so both exits behave alike.
        Dialog(
            onDismissRequest = info.onCancel,
        ) {
            // Background comes before padding, so the rounded 20dp surface encloses the 20dp and
            // 16dp inner padding.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = ThemeColors.getMainBG(MaterialTheme.colors),
                        shape = RoundedCornerShape(20.dp)
                    )
                    .padding(vertical = 20.dp, horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(R.string.download_all_popup_title),
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    style = TypographyStyles.title(MaterialTheme.typography)
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.download_all_popup_message),
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    textAlign = TextAlign.Center,
                    style = TypographyStyles.body(MaterialTheme.typography)
                )
                Spacer(modifier = Modifier.height(24.dp))
                // Cancel sits above confirm with a 10dp gap, and both buttons stretch to the full
                // dialog width.
                AlternativeBgButton(
                    text = stringResource(R.string.cancel),
                    onClick = info.onCancel,
                    modifier = Modifier.fillMaxWidth(),
                )

                Spacer(modifier = Modifier.height(10.dp))

                AccentPrimaryButton(
                    text = stringResource(R.string.download_all_popup_confirm),
                    onClick = info.onConfirm,
                    modifier = Modifier.fillMaxWidth(),
                )

            }
        }
    }
}
