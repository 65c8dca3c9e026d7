/*
 * Draws a bottom bar with four fixed destinations and reports taps as route strings.
 * BottomNavigation builds the item list and lays the items out in equal-width cells on a rounded,
 * shadowed strip. It also works out each item's selected flag from the routes passed in.
 * NavigationItem only draws an icon above a label, tinted by that flag. The bar keeps no selection
 * state: a tap only calls onItemClick, so the highlight changes only when the caller passes new
 * routes.
 */
package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * selectedRoutes may mark several items at once, and null or empty marks none; for example,
 * listOf(NavRoute.Share.route) highlights only the third item.
 */
@Composable
fun BottomNavigation(
    selectedRoutes: List<String>?,
    onItemClick: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // List order is the left-to-right order of the bar, and titles are read through stringResource
    // on each composition.
    val items = listOf(
        BottomNavigationItemInfo(
            type = NavRoute.Home,
            title = stringResource(NavigationStrings.HOME),
            iconRes = NavigationIcons.HOME
        ),
        BottomNavigationItemInfo(
            type = NavRoute.LearningPlan,
            title = stringResource(NavigationStrings.LEARNING_PLAN),
            iconRes = NavigationIcons.LEARNING_PLAN
        ),
        BottomNavigationItemInfo(
            type = NavRoute.Share,
            title = stringResource(NavigationStrings.SHARE),
            iconRes = NavigationIcons.SHARE
        ),
        BottomNavigationItemInfo(
            type = NavRoute.Settings,
            title = stringResource(NavigationStrings.SETTINGS),
            iconRes = NavigationIcons.SETTINGS
        )
    )

    // The shadow has all corners rounded and clip = false, so the later clip, which rounds only
    // the top corners, does not cut it off. The navigation bar padding comes after the background,
    // so the color extends under the system bar while the items sit above it.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .shadow(
                elevation = 16.dp,
                shape = RoundedCornerShape(24.dp),
                clip = false,
                spotColor = ThemeColors.OverlayStrong
            )
            .clip(
                RoundedCornerShape(
                    topStart = 24.dp,
                    topEnd = 24.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            )
            .background(
                color = if (isSystemInDarkTheme()) ThemeColors.BrandAccent else MaterialTheme.colors.MainBG
            )
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Comparing with == true turns a null selectedRoutes into false. Each cell gets its own
        // remembered interaction source, and the unbounded ripple can spread beyond the cell.
        items.forEach { item ->
            NavigationItem(
                item = item,
                selected = selectedRoutes?.contains(item.type.route) == true,
                modifier = Modifier
                    .weight(1f) // Ensures equal width distribution
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = ripple(bounded = false),
                        onClick = { onItemClick(item.type.route) }
                    )
            )
        }
    }
}

/**
 * Click handling and width arrive through modifier, as BottomNavigation passes them in.
 */
@Composable
fun NavigationItem(
    item: BottomNavigationItemInfo,
    selected: Boolean,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.padding(
            vertical = 16.dp, horizontal = 0.dp
        ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon and the label use the same selected/unselected color rule, so they always
        // change together.
        Icon(
            painter = painterResource(item.iconRes),
            contentDescription = item.title,
            modifier = Modifier.size(24.dp),
            tint = if (selected) MaterialTheme.colors.BrandColorPrimary else MaterialTheme.colors.NeutralSecondary
        )

        // Fixed 4dp gap between the icon and the label.
        Spacer(modifier = Modifier.height(4.dp))

        Text(
            text = item.title,
            color = if (selected) MaterialTheme.colors.BrandColorPrimary else MaterialTheme.colors.NeutralSecondary,
            style = MaterialTheme.typography.TextStyles
        )
    }
}
