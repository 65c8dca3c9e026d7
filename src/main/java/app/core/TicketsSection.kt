/*
 * Draws a scrollable grid of numbered tickets under a hint banner that the user can dismiss, and
 * tells the caller when the grid has scrolled. TicketsSection lays out three full-width header
 * rows (spacer, hint, spacer) and then one fixed-size cell for each ticket. It also attaches a
 * listener to the grid state that sends a shadow flag to info.onShowShadowChange. The hint and
 * each ticket collect their own state flows with lifecycle awareness, so a change in visibility,
 * selection, lock or progress recomposes only the part that reads it.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Columns are a fixed 112dp wide, so the grid fits as many as the width allows and centers them.
 * Ticket keys are their numbers, so numbers must be unique within info.tickets, because lazy grids
 * reject duplicate keys.
 */
@Composable
fun TicketsSection(info: TicketsSectionInfo) {
    // Runs the listener in this composition with the grid state as receiver, so it can read the
    // scroll position that the grid below updates.
    val state = rememberLazyGridState().apply { LazyGridStateListener(info = info) }

    // Content padding is the horizontal and bottom safe-drawing insets plus 24dp more at the
    // bottom, so the last row of tickets stays above the system bars.
    LazyVerticalGrid(
            columns = GridCells.FixedSize(112.dp),
            modifier = Modifier.fillMaxSize(),
            state = state,
            contentPadding =
                    WindowInsets.safeDrawing
                            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                            .add(WindowInsets(bottom = 24.dp))
                            .asPaddingValues(),
            reverseLayout = false,
            horizontalArrangement = Arrangement.Center,
            content = {
                item(
                    key = "spacer0",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = "spacer0",
                    content = { Spacer(Modifier.height(16.dp)) }
                )

                item(
                    key = "allowed_mistakes_hint",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = "allowed_mistakes_hint",
                    content = { AllowedMistakesHint(info = info.allowedMistakesHintInfo) }
                )

                item(
                    key = "spacer1",
                    span = { GridItemSpan(maxLineSpan) },
                    contentType = "spacer1",
                    content = { Spacer(Modifier.height(16.dp)) }
                )

                items(
                    items = info.tickets,
                    key = { it.number },
                    contentType = { "ticket" },
                    itemContent = { it.TicketItem() }
                )
            }
    )
}

/**
 * Emits nothing while info.visible is false, but its grid row stays in place with zero height, so
 * the ticket indexes after it do not shift.
 */
@Composable
fun AllowedMistakesHint(info: MistakesHintInfo) {
    // Reading .value during composition subscribes this function to the flow, so a new visibility
    // value recomposes only the hint.
    val visible = info.visible.collectAsStateWithLifecycle().value

    if (visible) {
        // Modifier order matters here: the 12dp top gap sits outside the rounded clip, the clip
        // shapes the background, and the start padding applies inside the colored area.
        Row(
                modifier = Modifier.padding(top = 12.dp).clip(RoundedCornerShape(20.dp))
                    .background(color = ThemeColors.getAlternativeBG(MaterialTheme.colors))
                    .padding(start = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                    painter = painterResource(id = DrawableRes.ic_hint),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = ThemeColors.getBrandColorPrimary(MaterialTheme.colors)
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The limit is passed into the string resource as text, and the weight of 1 gives the
            // text all width the icons leave, which keeps the close button at the end.
            Text(
                    text = stringResource(StringIds2.allowed_mistakes_hint, SessionLimits.mistakesAllowed.toString()),
                    modifier = Modifier.weight(weight = 1f).padding(vertical = 8.dp),
                    color = MaterialTheme.colors.onBackground,
                    style = MaterialTheme.typography.hintStyle
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The click is forwarded unchanged, so the banner hides only if the caller's handler
            // sets info.visible to false.
            IconButton(
                    onClick = info.onClick,
                    content = { Icon(imageVector = Icons.Default.Close, contentDescription = null) }
            )
        }
    }
}

/**
 * derivedStateOf turns the changing first visible index into a boolean that changes only when it
 * flips, so the effect restarts only on a flip and not on every scrolled row. For example, index 0
 * to 1 reports true, 1 to 5 reports nothing, and a return to 0 reports false. The effect also runs
 * once at first composition and reports the starting value, normally false.
 */
@Composable
private fun LazyGridState.LazyGridStateListener(info: TicketsSectionInfo) {
    val showShadow by remember { derivedStateOf { firstVisibleItemIndex > 0 } }

    LaunchedEffect(key1 = showShadow) { info.onShowShadowChange(showShadow) }
}

/**
 * Draws one ticket cell from the ticket's selected, locked and progress flows. The flag called
 * passed here comes from the selected flow.
 */
@Composable
private fun Ticket.TicketItem() {
    Box(contentAlignment = Alignment.TopStart) {
        // Each flow is collected inside the keyed grid item, so a ticket keeps its collectors when
        // the list reorders and stops collecting when the lifecycle falls below started.
        val passed = selected.collectAsStateWithLifecycle()
        val isPassed = passed.value
        val lockedState = locked.collectAsStateWithLifecycle()
        val isLocked = lockedState.value
        val progressListener = progress.collectAsStateWithLifecycle()
        val progressValue = progressListener.value

        // The shadow appears only when the ticket is unlocked. The background is the alternative
        // color when locked, the brand accent in dark theme, or the main background in light
        // theme. The cell is clickable whether or not it is locked, so any blocking of locked
        // tickets must happen in onClick.
        Box(
                modifier =
                        Modifier.align(Alignment.Center).size(112.dp).padding(4.dp).conditional(
                                condition = !isLocked,
                                modifier = { examShadow(shape = RoundedCornerShape(12.dp)) }
                        ).background(
                                color =
                                        if (isLocked) {
                                            ThemeColors.getAlternativeBG(MaterialTheme.colors)
                                        } else {
                                            if (isSystemInDarkTheme()) {
                                                ThemeColors.brandAccent
                                            } else {
                                                ThemeColors.getMainBG(MaterialTheme.colors)
                                            }
                                        },
                                shape = RoundedCornerShape(12.dp)
                        ).clickable(onClick = { onClick() }),
                contentAlignment = Alignment.TopStart
        ) {
            // The first ticket without any progress shows a dedicated label instead of the counter
            val shouldShowNotPlayedText = number == 1 && progressValue == 0

            // Pads the number to two digits: 7 becomes "07", while 12 and 123 stay as they are.
            Text(
                    text = number.toString().padStart(length = 2, padChar = '0'),
                    modifier = Modifier.padding(12.dp),
                    color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                    style = MaterialTheme.typography.numberStyle
            )

            // Shows progress as "done/total", for example "3/20". Ticket 1 with zero progress
            // shows the not-played label instead.
            Text(
                    text =
                            if (shouldShowNotPlayedText) {
                                stringResource(StringIds2.ticket_not_played)
                            } else {
                                "$progressValue/$total"
                            },
                    modifier = Modifier.align(Alignment.BottomStart).padding(start = 12.dp, bottom = 19.dp),
                    color =
                            when {
                                // Passed is checked first, so a passed ticket gets the secondary
                                // neutral color even when the not-played label is shown.
                                isPassed -> ThemeColors.getNeutralSecondary(MaterialTheme.colors)
                                shouldShowNotPlayedText -> {
                                    if (isSystemInDarkTheme()) {
                                        ThemeColors.getBrandColorPrimary(MaterialTheme.colors)
                                    } else {
                                        ThemeColors.getBrandColorSecondary(MaterialTheme.colors)
                                    }
                                }
                                else -> ThemeColors.getNeutralPrimary(MaterialTheme.colors)
                            },
                    style = MaterialTheme.typography.labelStyle
            )

            Box(
                    modifier =
                            Modifier.align(Alignment.BottomStart).padding(12.dp).width(68.dp).height(height = 4.dp)
                                .background(
                                        color = ThemeColors.getAlternativeBG2(MaterialTheme.colors),
                                        shape = RoundedCornerShape(percent = 50)
                                ),
                    contentAlignment = Alignment.TopStart
            ) {
                // The fill fraction is progress divided by total. For example, 5 of 20 gives 0.25,
                // which is 17dp of the 68dp track. The fraction is meant to stay within 0 to 1,
                // which needs a positive total and progress no greater than it. The fill uses the
                // success color when locked and the secondary brand color otherwise.
                Spacer(
                        modifier =
                                Modifier.fillMaxHeight().fillMaxWidth(fraction = progressValue / total.toFloat())
                                    .background(
                                        color =
                                                if (isLocked) {
                                                    ThemeColors.getSuccess(MaterialTheme.colors)
                                                } else {
                                                    ThemeColors.getBrandColorSecondary(MaterialTheme.colors)
                                                },
                                        shape = RoundedCornerShape(percent = 50)
                                    )
                )
            }

            // The passed icon takes priority over the lock icon. An unlocked ticket that has not
            // been passed shows no corner icon.
            if (isPassed) {
                Icon(
                        painter = painterResource(id = DrawableRes.ic_passed),
                        contentDescription = null,
                        modifier = Modifier.padding(top = 11.dp, end = 8.dp).align(Alignment.TopEnd).size(16.dp),
                        tint = ThemeColors.getNeutralSecondary(MaterialTheme.colors)
                )
            } else if (isLocked) {
                Icon(
                        painter = painterResource(id = DrawableRes.ic_locked),
                        contentDescription = null,
                        modifier = Modifier.padding(top = 11.dp, end = 8.dp).align(Alignment.TopEnd).size(16.dp),
                        tint = ThemeColors.getSuccess(MaterialTheme.colors)
                )
            }
        }
    }
}
