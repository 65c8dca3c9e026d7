/*
 * Builds a Compose dialog that shows an explanation image, an optional overlay of on-video hints,
 * a close button and a confirm button, all driven by one ExplanationDialogSectionInfo.
 * ExplanationDialogSection wraps Explanation in a Dialog and adds the confirm button below it.
 * Explanation stacks the image, the hints overlay and the close button in a Box. The overlay
 * appears only while info.hintsVisible is true. The close button and the dialog's own dismiss
 * request both run info.onDismiss.
 */
package app.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
fun Explanation(info: ExplanationDialogSectionInfo) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        // FillBounds stretches the image to the full width without keeping its aspect ratio. The
        // fixed dp offsets in OnVideoHints are placed against this stretched image.
        Image(
            painter = painterResource(ClipImageRes.explanationImage),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillBounds,
        )
        // Collected with the lifecycle, so updates stop while the screen is below STARTED. The
        // flow's current value is the initial state.
        val explanationGot by info.hintsVisible.collectAsStateWithLifecycle()
        // Only an enter transition is set, so hiding uses AnimatedVisibility's default exit.
        AnimatedVisibility(
            visible = explanationGot,
            modifier = Modifier.fillMaxWidth(),
            enter = fadeIn(),
            content = { OnVideoHints() },
        )

        // Declared last so it draws above the image and the overlay. Padding comes before
        // background and size, so the 40dp circle sits 12dp in from the top-right corner.
        IconButton(
            onClick = info.onDismiss,
            modifier =
                Modifier
                    .align(Alignment.TopEnd)
                    .padding(12.dp)
                    .background(MaterialTheme.colors.getMainBG(), CircleShape)
                    .size(40.dp),
            content = { Icon(Icons.Filled.Close, contentDescription = null) },
        )
    }
}

@Composable
fun ExplanationDialogSection(info: ExplanationDialogSectionInfo) {
    Dialog(onDismissRequest = info.onDismiss) {
        // clip comes before background so the fill takes the 20dp rounded corners.
        Column(
            modifier =
                Modifier
                    .width(327.dp)
                    .clip(RoundedCornerShape(20.dp))
                    .background(MaterialTheme.colors.getMainBG()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Explanation(info)
            Spacer(Modifier.height(24.dp))
            AccentPrimaryButton(
                text = stringResource(StringRes.explanationButton),
                onClick = info.onConfirm,
                modifier = Modifier.width(256.dp),
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
fun OnVideoHints() {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // The ring spans 62 to 167dp horizontally and 18 to 123dp vertically from the top-left.
        // The animation below starts at x 159dp, y 92dp, so it overlaps the ring's lower-right
        // edge.
        Spacer(
            Modifier.padding(horizontal = 62.dp, vertical = 18.dp).size(105.dp).border(
                3.dp,
                MaterialTheme.colors.getAccentPrimary(),
                CircleShape,
            ),
        )
        val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(HintAnimationRes.hint))
        // Int.MAX_VALUE iterations loop the animation for as long as it is shown. Nothing is drawn
        // until the composition has loaded.
        LottieAnimation(
            composition,
            modifier = Modifier.padding(start = 159.dp, top = 92.dp).width(42.dp).height(57.dp),
            iterations = Int.MAX_VALUE,
        )
        // Top padding of 150dp puts the text one dp below the animation's bottom edge (92 + 57 =
        // 149). It is right-aligned 21dp from the end.
        Text(
            stringResource(StringRes.onVideoHint),
            Modifier.padding(start = 0.dp, end = 21.dp, top = 150.dp).align(
                Alignment.TopEnd,
            ),
            Color.White,
            style = TypographyStyles.hintStyle(MaterialTheme.typography),
        )
    }
}
