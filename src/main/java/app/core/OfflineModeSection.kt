/*
 * Draws a rounded status card for offline-mode sync, with its colour and title chosen from the
 * OfflineModeState collected from info.state. Pending and Failed states add a retry chip that runs
 * the action carried by that state, while Synced shows only the title.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun OfflineModeSection(
    info: OfflineModeInfo,
    modifier: Modifier = Modifier,
) {
    // Collection pauses while the lifecycle is below STARTED. Each new emission recomposes the
    // card with the latest state.
    val state = info.state.collectAsStateWithLifecycle().value
    val colors = MaterialTheme.colors
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .background(
                    color =
                        when (state) {
                            is OfflineModeState.Pending -> colors.getWarningMuted()
                            is OfflineModeState.Failed -> colors.getErrorMuted()
                            // Synced is matched by equality, while Pending and Failed are matched
                            // by type because they are classes carrying an action.
                            OfflineModeState.Synced -> colors.getSuccessMuted()
                        },
                    shape = RoundedCornerShape(12.dp),
                ).padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text =
                when (state) {
                    OfflineModeState.Synced -> stringResource(OfflineModeStrings.synced)
                    is OfflineModeState.Failed -> stringResource(OfflineModeStrings.failed)
                    is OfflineModeState.Pending -> stringResource(OfflineModeStrings.pending)
                },
            color = colors.getNeutralPrimary(),
            style = MaterialTheme.typography.getSubtitle(),
        )
        // Only unsynced states offer a retry, since there is nothing to repeat once sync has
        // succeeded.
        if (state !is OfflineModeState.Synced) {
            Spacer(Modifier.height(12.dp))
            // Modifier order matters here. Clip comes before background so the fill is
            // pill-shaped, and clickable comes before padding so the padded area is part of the
            // touch target.
            Text(
                text = stringResource(ErrorStringIds.retry),
                color = AppColors.getWarmHighlight(),
                style = MaterialTheme.typography.getCaption(),
                modifier =
                    Modifier
                        .clip(RoundedCornerShape(50))
                        .background(colors.getAccentPrimary())
                        .clickable {
                            // The type check smart-casts state so its action can be called. The
                            // Synced branch does nothing and cannot be reached because of the
                            // guard above.
                            when (state) {
                                is OfflineModeState.Failed -> state.action()
                                is OfflineModeState.Pending -> state.action()
                                OfflineModeState.Synced -> Unit
                            }
                        }.padding(horizontal = 16.dp, vertical = 5.dp),
            )
        }
    }
}
