/*
 * Draws a full-screen prompt to allow notifications: a close button at the top start, an image
 * with a headline and body text in the middle, and a full-width allow button near the bottom. It
 * keeps no state of its own. Closing and allowing only call the caller's onClose and
 * onRequestPermission lambdas, so what each one does is decided elsewhere.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Asks to allow notifications after the trial starts (the trial's reminder comes as one).
 */
@Composable
fun PushPermissionScreen(onClose: () -> Unit, onRequestPermission: () -> Unit) {
    // The background comes before safeDrawingPadding, so the colour fills the space behind the
    // system bars while the content stays inside the safe area. The 16 dp horizontal padding then
    // insets everything inside that area.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.mainBG)
            .safeDrawingPadding()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // align(Alignment.Start) overrides the column's centred alignment for this button only, so
        // it sits at the leading edge.
        IconButton(onClick = onClose, modifier = Modifier.align(Alignment.Start)) {
            Icon(
                painter = TrialIcons.CloseIcon(),
                contentDescription = stringResource(R.string.purchase_push_close),
                tint = MaterialTheme.colors.neutralPrimary,
            )
        }
        // This spacer and the one after the body text both have weight 1f, so the leftover height
        // is split evenly between them. The image and texts therefore sit midway between the close
        // button and the allow button.
        Spacer(Modifier.weight(1f))
        // With a null contentDescription, accessibility services treat the image as decorative,
        // and the headline below carries the message.
        Image(
            painter = painterResource(R.drawable.ic_notification),
            contentDescription = null,
            modifier = Modifier.size(96.dp),
        )
        Spacer(Modifier.height(24.dp))
        Text(
            text = stringResource(R.string.purchase_push_title),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.headline,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.purchase_push_text),
            color = MaterialTheme.colors.neutralSecondary,
            style = MaterialTheme.typography.body,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.weight(1f))
        AccentPrimaryButton(
            text = stringResource(R.string.purchase_push_allow),
            onClick = onRequestPermission,
            modifier = Modifier.fillMaxWidth(),
        )
        // Keeps 20 dp between the allow button and the bottom edge of the safe area.
        Spacer(Modifier.height(20.dp))
    }
}
