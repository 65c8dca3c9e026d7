/*
 * Renders a trial offer screen with a close button, a headline, three stage rows joined by a
 * fading vertical line, a price block, a link to all plans and a start-trial button, with a
 * loading overlay on top. TrialScreen keeps two Offset states that the first and third Stage rows
 * write from their root positions after layout. GradientLine reads those states and draws behind
 * the content, so the line appears only once layout has run. Prices and the loading flag are
 * collected from flows in TrialScreenInfo with lifecycle awareness, and clicks go back through the
 * passed lambdas and info.onStartTrialClick.
 */
package app.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * The caller's modifier is applied to the scrolling inner Column, not the outer Box, so it affects
 * neither the gradient line canvas nor the loading overlay.
 */
@Composable
fun TrialScreen(
    info: TrialScreenInfo,
    onAllPlansClick: () -> Unit,
    onCloseClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both endpoints start at Offset.Zero, so the first frame draws a zero-length line. The
    // onGloballyPositioned callbacks below overwrite them after layout, which triggers
    // recomposition and a redraw. They are set again whenever the rows' global position changes,
    // for example while scrolling, so the line follows the stages.
    var startPosition by remember { mutableStateOf(Offset.Zero) }
    var endPosition by remember { mutableStateOf(Offset.Zero) }
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Drawn first in the Box so it sits behind the Column, and the stage icons paint over it.
        GradientLine(start = startPosition, end = endPosition)
        Column(
            modifier = modifier
                .fillMaxHeight()
                .verticalScroll(rememberScrollState())
                .safeDrawingPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            IconButton(
                onClick = onCloseClick,
                modifier = Modifier.padding(start = 4.dp)
            ) {
                Icon(
                    painter = TrialIcons.CloseIcon(),
                    contentDescription = "Close",
                    modifier = Modifier.size(24.dp),
                    tint = AppColors.NeutralPrimary
                )
            }

            Spacer(modifier = Modifier.height(8.dp))

            GradientText(
                text = stringResource(PurchaseStrings.trial_title),
                modifier = Modifier.fillMaxWidth(),
                textStyle = TypographyStyles.headlineStyle(MaterialTheme.typography).copy(
                    color = AppColors.NeutralPrimary,
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(28.dp))

            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Stage(
                    title = stringResource(PurchaseStrings.stage_one_title),
                    subtitle = stringResource(PurchaseStrings.stage_one_subtitle),
                    icon = IconRes.stage_1,
                    modifier = Modifier.onGloballyPositioned {
                        // Start point of the gradient line
                        val position = it.positionInRoot()
                        // Stage's Row puts its 24dp icon first at its top-left, so adding 12dp
                        // places the line on the icon's horizontal centre. The extra 2dp starts
                        // the line just below the row's top edge.
                        startPosition = Offset(
                            x = position.x + 12f.dpToPxFloat(),
                            y = position.y + 2f.dpToPxFloat()
                        )
                    }
                )
                Stage(
                    title = stringResource(PurchaseStrings.stage_two_title),
                    subtitle = stringResource(PurchaseStrings.stage_two_subtitle),
                    icon = IconRes.stage_2
                )
                Stage(
                    title = stringResource(PurchaseStrings.stage_three_title),
                    subtitle = stringResource(PurchaseStrings.stage_three_subtitle),
                    icon = IconRes.stage_3,
                    modifier = Modifier.onGloballyPositioned {
                        // End point of the gradient line
                        val position = it.positionInRoot()
                        // Uses the same 12dp x offset as the start so the line stays vertical,
                        // while y reaches 180dp below the top of the third row. Example: at
                        // density 2 with the row at y=600px, endPosition.y is 600+360=960px.
                        endPosition = Offset(
                            x = position.x + 12f.dpToPxFloat(),
                            y = position.y + 180f.dpToPxFloat()
                        )
                    }
                )
            }
            Spacer(modifier = Modifier.height(24.dp))
            Spacer(modifier = Modifier.weight(1f))

            Text(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(PurchaseStrings.price_caption),
                textAlign = TextAlign.Center,
                color = AppColors.NeutralPrimary,
                style = TypographyStyles.bodyStyle(MaterialTheme.typography)
            )

            Spacer(Modifier.height(2.dp))

            Row(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // When originalPrice emits null, neither the struck-through price nor its 8dp
                // spacer is shown, which leaves only the current price and the suffix.
                info.originalPrice.collectAsStateWithLifecycle().value?.let { begoreValue ->
                    val strockColor = MaterialTheme.colors.error
                    Text(
                        // Strike through the original price
                        modifier = Modifier.drawWithContent {
                            // The content is drawn before the line so the strike sits on top of
                            // the text. The line runs at half the text height, from 2dp left of
                            // the text to 2dp past its right edge, and is 2dp thick.
                            drawContent()
                            val centreY = size.height / 2
                            drawColorLine(
                                strockColor,
                                Offset((-2f).dpToPxFloat(), centreY),
                                Offset(size.width + 2f.dpToPxFloat(), size.height / 2),
                                2f.dpToPxFloat()
                            )
                        },
                        text = begoreValue.text(),
                        style = TypographyStyles.priceStyle(MaterialTheme.typography),
                        color = AppColors.NeutralSecondary
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                }
                // currentPrice is read as non-null, unlike originalPrice, so this text is always
                // present.
                Text(
                    text = info.currentPrice.collectAsStateWithLifecycle().value.text(),
                    style = TypographyStyles.priceStyle(MaterialTheme.typography),
                    color = AppColors.NeutralPrimary
                )
                Spacer(modifier = Modifier.width(4.dp))
                Text(
                    text = stringResource(PurchaseStrings.price_suffix),
                    style = TypographyStyles.priceStyle(MaterialTheme.typography),
                    color = AppColors.NeutralPrimary
                )
            }
            Spacer(modifier = Modifier.height(12.dp))

            // The whole full-width button area triggers onAllPlansClick. Its content is an
            // accent-tinted leading icon, a label and a trailing angle icon.
            TextButton(
                onClick = onAllPlansClick,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painter = TrialIcons.StartIcon(),
                        contentDescription = null,
                        modifier = Modifier.size(16.dp),
                        tint = AppColors.AccentPrimary
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    Text(
                        text = stringResource(PurchaseStrings.stage_one_subtitle),
                        style = TypographyStyles.bodyMediumStyle(MaterialTheme.typography).copy(
                            color = AppColors.AccentPrimary
                        )
                    )
                    Spacer(modifier = Modifier.width(5.dp))
                    Icon(
                        painter = TrialIcons.RightAngleIcon(),
                        contentDescription = null,
                        modifier = Modifier.size(10.dp),
                        tint = AppColors.AccentPrimary
                    )
                }
            }
            Spacer(modifier = Modifier.height(18.dp))
            AccentPrimaryButton(
                text = stringResource(PurchaseStrings.start_trial),
                onClick = info.onStartTrialClick,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(20.dp))
        }
        // Placed last in the Box, so while the loading flow holds true the LoadingScreen draws
        // over all other screen content.
        if(info.loading.collectAsStateWithLifecycle().value) {
            LoadingScreen()
        }
    }
}

/**
 * Draws a 24dp-wide, round-capped line between the two points, with a vertical gradient running
 * from start.y to 24dp above end.y. The three stops are evenly spaced, so the colour is solid for
 * the first half of that span and fades to transparent over the second half, then stays
 * transparent past endY. Example: start.y=100px and end.y=500px at density 2 give endY=452px,
 * solid colour to 276px and full transparency from 452px. The round cap extends the stroke 12dp
 * beyond each endpoint.
 */
@Composable
private fun GradientLine(start: Offset, end: Offset) {
    Canvas(modifier = Modifier.fillMaxSize()) {
        drawBrushLine(
            brush = Brush.verticalGradient(
                listOf(
                    Color(0xFF7A30D7),
                    Color(0xFF7A30D7),
                    Color.Transparent
                ), startY = start.y, endY = end.y - 24f.dpToPxFloat()
            ),
            start = start,
            end = end,
            strokeWidth = 24.dp.toPx(),
            cap = StrokeCap.Round,
        )
    }
}

/**
 * The passed modifier comes first in the chain. A position callback attached by TrialScreen
 * therefore measures the full-width Row, whose top-left matches the icon's top-left, and the line
 * offsets depend on that.
 */
@Composable
private fun Stage(title: String, subtitle: String, icon: Int, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Color.Unspecified applies no tint, so the drawable keeps its own colours.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(16.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                style = TypographyStyles.titleStyle(MaterialTheme.typography),
                color = AppColors.NeutralPrimary
            )
            Spacer(Modifier.height(2.dp))
            Text(
                text = subtitle,
                style = TypographyStyles.subtitleStyle(MaterialTheme.typography),
                color = AppColors.NeutralSecondary
            )
        }
    }
}
