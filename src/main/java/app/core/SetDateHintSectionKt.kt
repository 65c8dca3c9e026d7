/*
 * Shows a tappable hint card: a title above a rounded row that holds a label, a pill-styled
 * call-to-action text and a looping paw-print animation. PawsAnimation drives one shared progress
 * value that repeatedly sweeps from -0.2 to 1. Each of its four paw images derives a fade target
 * from whether that progress falls in its own range, tested by the isPaw1Active to isPaw4Active
 * extensions. SetDateHintSection hosts that animation in a fixed 100 dp column and forwards every
 * tap on the row to onSetDateClick.
 */
package app.core

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun PawsAnimation(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The sweep covers 1.2 units in 3000 ms, so each 0.1 of progress takes 250 ms; moving this
        // start value shifts when every paw's range is reached within the cycle.
        var progress by remember { mutableFloatStateOf(-0.2f) }

        // Moving the target from its initial value starts the looping progress animation.
        LaunchedEffect(Unit) {
            progress = 1f
        }

        // With infiniteRepeatable and Restart, each cycle jumps back to the start value and runs
        // linearly to 1 again, so the paws replay in the same order indefinitely.
        val animatedProgress by animateFloatAsState(
            targetValue = progress,
            animationSpec =
                infiniteRepeatable(
                    animation = tween(durationMillis = 3000, easing = LinearEasing),
                    repeatMode = RepeatMode.Restart,
                ),
            label = "paws progress",
        )

        // The target only flips between 0 and 1, and the default animation spec smooths each flip,
        // so a paw fades in or out instead of popping.
        val paw1Alpha by animateFloatAsState(
            targetValue = if (animatedProgress.isPaw1Active()) 1f else 0f,
            label = "paw1 alpha",
        )

        val paw2Alpha by
            animateFloatAsState(
                targetValue = if (animatedProgress.isPaw2Active()) 1f else 0f,
                label = "paw2 alpha",
            )

        val paw3Alpha by
            animateFloatAsState(
                targetValue = if (animatedProgress.isPaw3Active()) 1f else 0f,
                label = "paw3 alpha",
            )

        val paw4Alpha by
            animateFloatAsState(
                targetValue = if (animatedProgress.isPaw4Active()) 1f else 0f,
                label = "paw4 alpha",
            )

        // From the top down, the paws alternate sides: paw4 top right, paw3 left, paw2 right, paw1
        // bottom left. The right-side paws are mirrored with scale(-1, 1) so they point the
        // opposite way.
        Image(
            painter = painterResource(id = ProgressIcons.paw),
            contentDescription = null,
            modifier =
                Modifier.align(Alignment.TopEnd)
                    .padding(end = 16.dp)
                    .width(35.dp)
                    .height(30.dp)
                    .scale(-1f, 1f)
                    .graphicsLayer {
                        alpha = paw4Alpha
                        // translationY is in pixels, so the dp offset is converted; as a
                        // graphicsLayer change it moves only the drawing, not the layout bounds.
                        translationY = AppUtils.dpToPxFloat(-3F)
                    },
        )

        Spacer(modifier = Modifier.height(27.dp))

        Image(
            painter = painterResource(id = ProgressIcons.paw),
            contentDescription = null,
            modifier =
                Modifier.padding(top = 35.dp).width(35.dp).height(30.dp).graphicsLayer {
                    alpha = paw3Alpha
                },
        )

        Spacer(modifier = Modifier.height(27.dp))

        Image(
            painter = painterResource(id = ProgressIcons.paw),
            contentDescription = null,
            modifier =
                Modifier.align(Alignment.TopEnd)
                    .padding(top = 73.dp, end = 16.dp)
                    .width(35.dp)
                    .height(30.dp)
                    .scale(-1f, 1f)
                    .graphicsLayer {
                        alpha = paw2Alpha
                    },
        )

        Spacer(modifier = Modifier.height(27.dp))

        Image(
            painter = painterResource(id = ProgressIcons.paw),
            contentDescription = null,
            modifier =
                Modifier.align(Alignment.BottomStart).width(35.dp).height(30.dp).graphicsLayer {
                    alpha = paw1Alpha
                    // This 3 dp downward nudge is also draw-only, so the image's measured position
                    // at the bottom edge is unchanged.
                    translationY = AppUtils.dpToPxFloat(3f)
                },
        )
    }
}

/**
 * Lays out a title, a 12 dp gap, then a 138 dp card row; tapping anywhere in the row calls
 * onSetDateClick.
 */
@Composable
fun SetDateHintSection(onSetDateClick: () -> Unit, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(ProgressStrings.hintTitle),
            style = TypographyStyles.titleStyle(MaterialTheme.typography),
            color = AppColors.getNeutralPrimary(MaterialTheme.colors),
        )

        Spacer(modifier = Modifier.height(12.dp))

        // clickable comes after clip, so the touch ripple stays inside the 20 dp rounded corners.
        Row(
            horizontalArrangement = Arrangement.Start,
            modifier =
                Modifier.height(138.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(20.dp))
                    .background(
                        if (isSystemInDarkTheme()) {
                            // Dark theme uses this fixed colour, while light theme takes the brand
                            // colour from the current MaterialTheme colours.
                            Color(0xFF3F2A58)
                        } else {
                            AppColors.getBrandColorPrimary(MaterialTheme.colors)
                        }
                    )
                    .clickable { onSetDateClick() },
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) gives this column all width left after the 100 dp paw area; SpaceBetween
            // pins the label to the top and the button text to the bottom of the 106 dp inner
            // height (138 minus 2 × 16).
            Column(
                modifier = Modifier.fillMaxHeight().weight(1f).padding(16.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = stringResource(ProgressStrings.hintEyebrow),
                    style = TypographyStyles.labelStyle(MaterialTheme.typography),
                    color = AppColors.getWarmHighlight(),
                )

                // This is plain text with a pill background; RoundedCornerShape(50) means 50
                // percent corners, giving fully round ends. Taps on it reach the row's clickable.
                Text(
                    text = stringResource(ProgressStrings.hintButton),
                    modifier =
                        Modifier.background(
                                color = AppColors.getAlternativeBG(MaterialTheme.colors),
                                shape = RoundedCornerShape(50),
                            )
                            .padding(horizontal = 15.dp, vertical = 7.dp),
                    color = AppColors.getNeutralPrimary(MaterialTheme.colors),
                    style = TypographyStyles.bodyStyle(MaterialTheme.typography),
                )
            }

            // fillMaxHeight gives the paws the full 138 dp. With 30 dp paws at top offsets 0, 35,
            // 73 and the bottom edge (108), they form an even zigzag.
            PawsAnimation(
                modifier = Modifier.fillMaxHeight().width(100.dp)
            )
        }
    }
}
