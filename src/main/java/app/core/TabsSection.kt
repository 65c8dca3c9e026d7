/*
 * Draws a row of pill-shaped text tabs spaced 8 dp apart and styles each one by whether it equals
 * selectedTab. Tapping a tab reports it through onTabSelected with no ripple. The row keeps no
 * selection of its own, so the caller must pass the new selectedTab back for the highlight to
 * move. Each tab gets a test tag built from its list index.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

/**
 * A selected tab uses brand-colored text in selectedTab typography on an alternativeBG pill. An
 * unselected tab uses neutralSecondary text on a transparent background.
 */
@Composable
private fun Tab(tab: StatisticsTab, selected: Boolean, modifier: Modifier = Modifier) {
    val tabText = tab.title.text()
    val typography = when (selected) {
        true -> MaterialTheme.typography.selectedTab
        false -> MaterialTheme.typography.unselectedTab
    }
    val tabColor = when (selected) {
        true -> MaterialTheme.colors.brandColorPrimary
        false -> MaterialTheme.colors.neutralSecondary
    }
    val backgroundColor = when (selected) {
        true -> MaterialTheme.colors.alternativeBG
        false -> Color.Transparent
    }

    // The caller's modifier comes first, then the background, then the inner padding. The pill
    // therefore covers the 12 by 4 dp padding around the text, and RoundedCornerShape(50) makes
    // its ends fully round.
    Text(
        modifier = modifier
            .background(backgroundColor, RoundedCornerShape(50))
            .padding(horizontal = 12.dp, vertical = 4.dp),
        text = tabText,
        color = tabColor,
        style = typography,
    )
}

/**
 * Stateless: selection lives with the caller, and this composable only reports taps.
 */
@Composable
fun TabsSection(
    tabs: List<StatisticsTab>,
    selectedTab: StatisticsTab,
    onTabSelected: (StatisticsTab) -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Selection is found by equality, so every tab equal to selectedTab is highlighted, and
        // none is if no tab matches. Tags follow list position, so reordering tabs changes which
        // tab carries which tag.
        tabs.forEachIndexed { index, tab ->
            val isSelected = tab == selectedTab
            // The chain runs clip, clickable, test tag and 8 dp vertical padding, then Tab's
            // background and inner padding. The tap area is therefore 16 dp taller than the
            // visible pill.
            Tab(
                tab = tab,
                selected = isSelected,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            onTabSelected(tab)
                        }
                    )
                    .testTag(TabIndexProvider.tabTestTag(index))
                    .padding(vertical = 8.dp)
            )
        }
    }
}
