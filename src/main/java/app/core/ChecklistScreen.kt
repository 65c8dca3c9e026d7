/*
 * Renders a scrollable checklist under a top bar, drawing each item as a status indicator button
 * beside a content card. The indicator and the card each collect the item's statusFlow separately
 * and recolour or swap icons as it changes. Tapping the indicator passes the item's index to its
 * onIndicatorClick callback, and tapping the card calls its optional onClick. A one-shot effect
 * scrolls the list to its end whenever the last item reports a partial pass.
 */
package app.core

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter

@Composable
fun ChecklistScreen(
    info: ChecklistItemList,
    onBackClick: () -> Unit
) {
    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(title = "Driver's license guide", onCloseClick = onBackClick)

        val scrollState = rememberScrollState()
        // Scrolls to the bottom once the last point becomes partially passed
        LaunchedEffect(Unit) {
            // Requires at least one point, because last() throws on an empty list. The effect is
            // keyed on Unit, so it is not restarted if a different info arrives later.
            info.points.last()
                .statusFlow
                .filter { it == PointStatus.Passed.Partial }
                .collect {
                    // Each matching emission waits 200 ms and then reads maxValue, so the scroll
                    // target is taken after that delay.
                    delay(200)
                    scrollState.animateScrollTo(scrollState.maxValue)
                }
        }

        // Only horizontal and bottom safe-drawing insets are applied, because the TopBar already
        // sits above this column. The extra insets are summed with them, so a 24dp bottom inset
        // gives 44dp of bottom padding.
        Column(
            Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(
                    WindowInsets.safeDrawing
                        .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                        .add(WindowInsets(left = 16.dp, right = 16.dp, bottom = 20.dp))
                        .asPaddingValues()
                ),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Together with the 8dp spacedBy gap, this leaves 16dp above the first item.
            Spacer(Modifier.height(8.dp))

            info.points.forEach { point ->
                PointItem(point)
            }
        }
    }
}

@Composable
private fun PointItem(point: ChecklistItem) {
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        PointIndicator(point, Modifier.align(Alignment.CenterVertically))

        Spacer(Modifier.width(8.dp))

        PointContent(point)
    }
}

@Composable
private fun PointIndicator(point: ChecklistItem, modifier: Modifier = Modifier) {
    // Until the flow emits, the status is Unset, so the unchecked icon shows first.
    val status = point.statusFlow.collectAsStateWithLifecycle(PointStatus.Unset).value

    IconButton(
        onClick = {
            point.onIndicatorClick(point.index)
        },
        modifier = modifier.size(40.dp)
    ) {
        // The when branches on the lambda's state rather than on status, so outgoing and incoming
        // icons each keep their own status during the transition.
        AnimatedContent(status, transitionSpec = PointContentTransform, label = "passed point") {
            when (it) {
                is PointStatus.Passed.Full -> {
                    Icon(
                        painter = painterResource(Res.drawable.ic_done),
                        contentDescription = "Passed",
                        tint = MaterialTheme.colors.brandColorSecondary
                    )
                }

                is PointStatus.Passed.Partial -> {
                    // The icon depends on the item's index: index 2 shows thumbs-up and index 3 or
                    // higher shows party. A tint of Color.Unspecified leaves the drawable's own
                    // colours untouched.
                    Icon(
                        painter = painterResource(
                            if (point.index < 3) Res.drawable.ic_thumbs_up
                            else Res.drawable.ic_party
                        ),
                        contentDescription = "Passed",
                        tint = Color.Unspecified
                    )
                }

                PointStatus.Unset -> {
                    Icon(
                        imageVector = Icons.Default.RadioButtonUnchecked,
                        contentDescription = "Not passed",
                        tint = MaterialTheme.colors.neutralSecondary
                    )
                }

                else -> Unit
            }
        }
    }
}

@Composable
private fun PointContent(point: ChecklistItem) {
    val status by point.statusFlow.collectAsStateWithLifecycle(PointStatus.Unset)

    // This is true for both Full and Partial, since both are subtypes of PointStatus.Passed.
    val isPassed = status is PointStatus.Passed

    val pointColor = if (isPassed) {
        // The fraction blends between the two theme-specific colours: 0 gives the first, 1 the
        // second, and 0.5 a midpoint.
        lerp(
            Color(if (isSystemInDarkTheme()) 0xFF8879A2 else 0xFFF7F4FC),
            Color(if (isSystemInDarkTheme()) 0xFF6921C4 else 0xFFDBCBEF),
            point.fraction
        )
    } else if (isSystemInDarkTheme()) brandAccent else MaterialTheme.colors.mainBG
    // Unpassed cards get the shadow, while passed cards are clipped to the same 20dp shape
    // instead. The background follows the clip, so it is drawn inside the rounded corners.
    Row(
        Modifier
            .fillMaxWidth()
            .conditional(!isPassed) {
                examShadow(RoundedCornerShape(20.dp))
            }
            .conditional(isPassed) {
                clip(RoundedCornerShape(20.dp))
            }
            .background(pointColor)
            .conditional(point.onClick != null) {
                // Clickable comes before padding, so the whole card, padding included, is the
                // touch target. onClick is read again at tap time.
                clickable {
                    point.onClick?.invoke()
                }
            }
            .padding(16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the remaining width and pushes the chevron to the end of
        // the row.
        Column(
            Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            if (!point.title.isNullOrBlank()) {
                Text(
                    text = point.title,
                    style = MaterialTheme.typography.PointTitle,
                    color = MaterialTheme.colors.neutralPrimary
                )

                // The gap appears only when a title exists, so a card with only a subtitle has no
                // leading space.
                Spacer(Modifier.height(2.dp))
            }
            if (!point.subtitle.isNullOrBlank()) {
                Text(
                    text = point.subtitle,
                    style = MaterialTheme.typography.PointSubtitle,
                    color = MaterialTheme.colors.neutralPrimary.copy(alpha = 0.6f)
                )
            }
        }

        Spacer(Modifier.width(24.dp))

        // The chevron shows under the same condition that makes the card clickable.
        if (point.onClick != null) {
            Icon(
                imageVector = Icons.Rounded.ChevronRight,
                contentDescription = "open",
                tint = MaterialTheme.colors.neutralSecondary
            )
        }
    }
}

/**
 * A damping ratio of 0.5 makes a newly passed icon overshoot and bounce as it scales in, while 1
 * settles without overshoot. SizeTransform(clip = false) keeps that overshoot from being cut off
 * at the content bounds.
 */
private val PointContentTransform: AnimatedContentTransitionScope<PointStatus>.() -> ContentTransform =
    {
        val visibilityDamping = if (targetState is PointStatus.Passed) 0.5f else 1f
        scaleIn(
            animationSpec = spring(
                dampingRatio = visibilityDamping,
                stiffness = Spring.StiffnessMediumLow
            )
        ) togetherWith
                scaleOut() using SizeTransform(clip = false)
    }
