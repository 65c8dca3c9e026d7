/*
 * Draws a full-width top bar as a Column. It holds a 56dp row with an optional back button, an
 * optional close button, a one-line title that ends in an ellipsis when it is too long, and the
 * caller's actions at the end. Optional bottomContent goes below that row. The shadow animates
 * between 0dp and 10dp when isElevated changes and is drawn in a graphics layer with a faint
 * overlay colour, and zIndex 50 draws the bar above its siblings so the shadow can fall on them.
 * The background comes before the safe-drawing inset padding, so the colour also fills the top and
 * side inset areas.
 */
package app.core

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

@Composable
fun TopBar(
    title: String,
    actions: @Composable (() ->Unit)? = null,
    onCloseClick: (() -> Unit)? = null,
    backgroundColor: Color = ThemeColors.getMainBG(MaterialTheme.colors),
    contentColor: Color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
    iconTint: Color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
    isElevated: State<Boolean> = remember {
        // By default the bar is never elevated, and a caller passes its own State to turn the
        // shadow on and off.
        derivedStateOf { false }
    },
    bottomContent: (@Composable ColumnScope.() -> Unit)? = null,
    onBackClick: (() -> Unit)? = null,
) {
    // The shadow goes through an animation, so a change in isElevated moves the elevation
    // gradually instead of jumping between 0dp and 10dp.
    val shadow by animateDpAsState(
        targetValue = if (isElevated.value) 10.dp else 0.dp,
        label = "elevation"
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .zIndex(50f)
            .graphicsLayer {
                // The animated value is read inside the graphicsLayer block, so a change in
                // elevation updates the layer and does not recompose the row's content.
                shadowElevation = shadow.toPx()
                ambientShadowColor = ThemeColors.getOverlayFaint()
                spotShadowColor = ThemeColors.getOverlayFaint()
            }
            .background(backgroundColor)
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When both callbacks are given, both buttons appear with back first, and each has a
            // 4dp spacer before it.
            onBackClick?.let {
                Spacer(modifier = Modifier.width(4.dp))
                IconButton(onClick = onBackClick, modifier = Modifier.testTag("backButton")) {
                    Icon(painter = painterResource(DrawableRes.ic_arrow_back), contentDescription = "back", tint = iconTint)
                }
            }
            onCloseClick?.let {
                Spacer(modifier = Modifier.width(4.dp))
                IconButton(
                    onClick = onCloseClick,
                    modifier = Modifier.testTag("closeButton")
                ) {
                    Icon(
                        painter = painterResource(DrawableRes.ic_close),
                        contentDescription = "close",
                        tint = iconTint
                    )
                }
            }

            // The title starts 16dp in when there is no back or close button. Otherwise it sits 4dp after
            // the button, which has 4dp before it.
            Spacer(Modifier.width(if (onCloseClick == null && onBackClick == null) 16.dp else 4.dp))
            Text(
                text = title,
                color = contentColor,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TypographyStyles.titleStyle(MaterialTheme.typography)
            )

            // The weighted spacer takes the width that is left, which pushes the actions to the
            // end of the row.
            Spacer(modifier = Modifier.weight(1f))
            actions?.invoke()
        }

        // Runs in the Column's scope, so its content stacks under the 56dp row, inside the same
        // background, insets and shadow.
        bottomContent?.invoke(this)
    }
}
