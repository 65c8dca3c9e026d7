/*
 * Result-screen sections for capturing the screen and for showing the result illustration. A
 * caller sets ScreenshotInfo's flag to true. ScreenshotSection observes the flag, draws the root
 * view into a new bitmap, sets the flag back to false and passes the bitmap to onCapture.
 * IllustrationWithTextSection draws the picture and the resolved message from TestModeDetails.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Captures the screen on request: setting [isCaptureRequested] makes ScreenshotSection draw the
 * screen into a bitmap and hand it to [onCapture].
 */
class ScreenshotInfo(val onCapture: (Bitmap) -> Unit) {
    /**
     * The only link between whoever asks for a capture and ScreenshotSection; it starts false, so
     * nothing is captured until a caller sets it.
     */
    val isCaptureRequested = MutableStateFlow(false)
}

typealias ImageCallback = ScreenshotInfo

@Composable
fun ScreenshotSection(info: ScreenshotInfo) {
    val view = LocalView.current
    val requested = info.isCaptureRequested.collectAsStateWithLifecycle().value
    // Keyed on the flag, so the effect restarts on every change; resetting the flag to false
    // restarts it once more, and that run returns at once.
    LaunchedEffect(requested) {
        // A view that has not been laid out yet has zero size; in that case, or when no capture
        // was asked for, nothing is drawn.
        if (!requested || view.width == 0 || view.height == 0) return@LaunchedEffect
        val root = view.rootView
        // The bitmap takes the root view's size, not this composable's; ARGB_8888 uses 4 bytes per
        // pixel, so a 1080×2400 root needs about 10.4 MB.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The flag is cleared before the callback runs, so onCapture can set it again to ask for
        // another capture.
        info.isCaptureRequested.value = false
        info.onCapture(bitmap)
    }
}

/** The result's picture with its message under it. */
@Composable
fun IllustrationWithTextSection(info: TestModeDetails, imageSize: Dp, modifier: Modifier = Modifier) {
    // Padding after fillMaxWidth insets the content 24dp on each side within the full width.
    Column(modifier.fillMaxWidth().padding(horizontal = 24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // A null contentDescription marks the picture as decorative; the message below it carries
        // the meaning.
        Image(painterResource(info.titleRes), contentDescription = null, modifier = Modifier.size(imageSize))
        Spacer(Modifier.height(16.dp))
        // The message is drawn in white whatever the theme is, so this section expects a dark
        // background behind it.
        Text(stringResource(info.subtitle.id), color = Color.White, style = MaterialTheme.typography.emphasized, textAlign = TextAlign.Center)
    }
}
