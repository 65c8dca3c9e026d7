/*
 * Compose UI for the home tab. It reads its state from HomeScreenUiState's StateFlows through
 * lifecycle-aware collection, which pauses updates while the screen is below the started state.
 * HomeScreen stacks the sections in one scrolling column. The menu tiles and guide tiles share
 * MenuTiles, which lays HomeMenuItems out two to a row, while the action list draws the same items
 * as rows. Each banner or notice draws nothing when its state is null or hidden, and each click
 * only calls the lambda or method taken from the state.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * The home tab: the content-update notice, the learning card, the survey banner, the menu tiles,
 * the guide tiles, the rate-us banner, the action list and the partner banner, scrolling above the
 * bottom navigation ([paddingValues]).
 */
@Composable
fun HomeScreen(uiState: HomeScreenUiState, paddingValues: PaddingValues) {
    // A null value from these banner flows hides the matching section below.
    val mainBanner by uiState.mainBannerState.collectAsStateWithLifecycle()
    val partnerBanner by uiState.vegoBannerState.collectAsStateWithLifecycle()
    val contentUpdated by uiState.appContent.visible.collectAsStateWithLifecycle()
    // Modifier order matters here. background comes before the insets padding, so it fills behind
    // the status bar. verticalScroll comes before padding(paddingValues), so the bottom padding
    // scrolls with the content instead of shrinking the viewport.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ThemeColors.getMainBG(MaterialTheme.colors))
            .windowInsetsPadding(WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal))
            .verticalScroll(rememberScrollState())
            .padding(paddingValues),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // The zero-height spacer still gets the column's 16 dp spacing after it, so the first
        // section starts 16 dp below the top inset.
        Spacer(Modifier.height(0.dp))
        if (contentUpdated) ContentUpdateNotice(uiState.appContent)
        LearningSection(uiState.dailyStreakState)
        mainBanner?.let { CustDevMenuBanner(it) }
        MenuTiles(uiState.homeItems.items)
        // The guide tiles reuse MenuTiles with the driving-stats items, so they get the same
        // two-column layout.
        MenuTiles(uiState.drivingStatsState.items)
        SectionContent(uiState.rateUsBannerState)
        ActionRows(uiState.homeActions.actions)
        partnerBanner?.let { CustDevMenuBanner(it) }
        // The column ends 24 dp below the last section: the 16 dp spacing plus this 8 dp.
        Spacer(Modifier.height(8.dp))
    }
}

/** The tiles two a row. */
@Composable
private fun MenuTiles(items: List<HomeMenuItem>) {
    Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // chunked(2) pairs the items in order; five items give rows of 2, 2 and 1.
        items.chunked(2).forEach { row ->
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                row.forEach { item -> MenuTile(item, Modifier.weight(1f)) }
                // A lone last tile gets an empty weighted spacer beside it, so it keeps half the
                // width instead of stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

@Composable
private fun MenuTile(item: HomeMenuItem, modifier: Modifier) {
    // clip comes before background and clickable, so both the fill and the ripple follow the 20 dp
    // corners; padding comes last, so the padded area takes clicks too.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(item.background.toColor())
            .clickable(onClick = item.onClick)
            .padding(16.dp),
    ) {
        Image(
            painter = painterResource(item.icon),
            contentDescription = null,
            modifier = Modifier.size(40.dp),
        )
        Spacer(Modifier.height(12.dp))
        Text(
            text = item.title.text(),
            color = item.foreground.toColor(),
            style = TypographyStyles.subtitleStyle(MaterialTheme.typography),
        )
        // The optional label sits under the title in the same foreground colour.
        item.label?.let {
            Text(text = it.text(), color = item.foreground.toColor(), style = TypographyStyles.captionStyle(MaterialTheme.typography))
        }
    }
}

/** The action list: a row an item, its icon drawn in the item's colour. */
@Composable
private fun ActionRows(items: List<HomeMenuItem>) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .clip(RoundedCornerShape(20.dp))
            .background(ThemeColors.getAlternativeBG(MaterialTheme.colors)),
    ) {
        // Each row fills the width, so its click area spans the whole card even where there is no
        // text.
        items.forEach { item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = item.onClick)
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Unlike the tiles, here the item's foreground tints only the icon. The action
                // list's HomeMenuItem constructor stores the item colour in foreground.
                Icon(
                    painter = painterResource(item.icon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = item.foreground.toColor(),
                )
                Spacer(Modifier.width(12.dp))
                Column {
                    // The title uses the theme's neutral colour, not the item's, so only the icon
                    // carries the item colour.
                    Text(
                        text = item.title.text(),
                        color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                        style = TypographyStyles.bodyStyle(MaterialTheme.typography),
                    )
                    item.label?.let {
                        Text(
                            text = it.text(),
                            color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                            style = TypographyStyles.captionStyle(MaterialTheme.typography),
                        )
                    }
                }
            }
        }
    }
}

/** The rate-us banner, while it is visible. */
@Composable
fun SectionContent(info: RateAppSectionInfo) {
    val visible by info.visible.collectAsStateWithLifecycle()
    // This returns before drawing anything while hidden, but the flow above is still collected, so
    // the banner appears as soon as visible turns true.
    if (!visible) return
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(ThemeColors.getBrandColorSecondary(MaterialTheme.colors))
            .padding(16.dp),
    ) {
        Column {
            Text(
                text = stringResource(R.string.rate_us_title),
                color = ThemeColors.warmHighlight,
                style = TypographyStyles.titleStyle(MaterialTheme.typography),
            )
            Spacer(Modifier.height(12.dp))
            // The button forwards info.onClick unchanged.
            AlternativeBgButton(stringResource(R.string.rate_us_button), info.onClick)
        }
        // The close box is aligned to the top end over the banner's content; clickable comes
        // before the 4 dp padding, so the touch area includes that padding.
        Box(modifier = Modifier.align(Alignment.TopEnd).clickable(onClick = info.onCloseClick).padding(4.dp)) {
            RateAppComposableSingletons.closeIconLambda()
        }
    }
}

/** The notice that the question database was updated, with a close button. */
@Composable
private fun ContentUpdateNotice(info: ContentUpdateInfo) {
    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(ThemeColors.getWarningMuted(MaterialTheme.colors))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text the space the icon leaves, so long text wraps instead of
        // pushing the close icon out of the row.
        Text(
            text = stringResource(R.string.content_update_text),
            modifier = Modifier.weight(1f),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            style = TypographyStyles.bodyStyle(MaterialTheme.typography),
        )
        // The method reference passes ContentUpdateInfo's own onCloseClick as the click handler.
        Icon(
            painter = painterResource(DrawableRes.ic_close),
            contentDescription = "close",
            modifier = Modifier.size(20.dp).clickable(onClick = info::onCloseClick),
            tint = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
        )
    }
}
