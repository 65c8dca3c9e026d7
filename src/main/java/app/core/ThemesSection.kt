/*
 * Draws the themes tab as a lazy list: an optional buy button on top, then one card per theme.
 * Each card reads its title, lock or passed icon, progress bar, mistakes link and collapsible part
 * rows from the StateFlows in ThemeState and ThemePartInfo. Every flow is collected with the
 * lifecycle, so collection pauses while the screen is not at least started. Clicks only call the
 * lambdas that the state carries. Scrolling past the first item is reported through
 * onShowShadowChange, so the caller can draw a shadow.
 */
package app.core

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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** The themes tab of the choose-test screen: the buy button while themes are closed, then one card per theme. */
@Composable
fun ThemesSection(info: ThemesSectionInfo) {
    val state = rememberLazyListState()
    // derivedStateOf turns the scroll index into a boolean, so readers recompose only when it
    // flips and not on every scrolled item: index 0 gives false, 1 or more gives true.
    val showShadow by remember { derivedStateOf { state.firstVisibleItemIndex > 0 } }
    // Keyed on the boolean, the effect runs again on each flip and also once on first composition,
    // so the caller receives the initial false as well.
    LaunchedEffect(showShadow) { info.onShowShadowChange(showShadow) }
    val buyState by info.buyButtonState.collectAsStateWithLifecycle()

    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = state,
        contentPadding = WindowInsets.safeDrawing
            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            .add(WindowInsets(top = 16.dp, bottom = 24.dp))
            .asPaddingValues(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Only the Available branch adds the item; BuyState.Locked drops it, and the list then
        // starts with the first theme card.
        if (buyState is BuyState.Available) {
            item(key = "buy") {
                AccentPrimaryButton(
                    text = stringResource(StringIds2.themesBuyButton),
                    onClick = info.onBuyClick,
                    modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
                )
            }
        }
        // Titles are the item keys, so they must be unique across themes, because LazyColumn
        // rejects duplicate keys. The view model builds each title as number plus name, which
        // stays unique as long as theme numbers do.
        items(info.themes, key = { it.title }) { ThemeCard(it) }
    }
}

@Composable
private fun ThemeCard(theme: ThemeState) {
    val progress by theme.progress.collectAsStateWithLifecycle()
    val locked by theme.locked.collectAsStateWithLifecycle()
    val passed by theme.hasBadge.collectAsStateWithLifecycle()
    val mistakes by theme.pastPart.collectAsStateWithLifecycle()
    val partsShown by theme.completed.collectAsStateWithLifecycle()
    val colors = MaterialTheme.colors
    // Modifier order matters: the outer padding sits outside the shadow as a margin, and clickable
    // comes after background so its ripple covers the whole card. The inner padding comes last, so
    // the padded area is clickable too.
    Column(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .examShadow(RoundedCornerShape(20.dp))
            .background(if (locked) colors.alternativeBG else if (isSystemInDarkTheme()) ThemeColors.brandAccent else colors.mainBG)
            .clickable(onClick = theme.onClick)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(theme.title, Modifier.weight(1f), color = colors.neutralPrimary, style = MaterialTheme.typography.itemTitle)
            // Passed wins over locked when both hold, and both the icon and its tint are chosen
            // from passed alone.
            if (passed || locked) {
                Icon(
                    painter = painterResource(if (passed) DrawableRes.ic_passed else DrawableRes.ic_locked),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = if (passed) colors.neutralSecondary else colors.success,
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        ProgressLine(progress, theme.total)
        Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("$progress/${theme.total}", Modifier.weight(1f), color = colors.neutralSecondary, style = MaterialTheme.typography.labelStyle)
            // The link appears only when at least one question's last answer was wrong; a count of
            // 0 hides it.
            if (mistakes > 0) {
                Text(
                    stringResource(StringIds2.themeMistakes, mistakes),
                    Modifier.clickable(onClick = theme.onShowHiddens).padding(4.dp),
                    color = colors.brandColorPrimary,
                    style = MaterialTheme.typography.labelStyle,
                )
            }
            // The view model leaves parts empty for themes with fewer than two parts, so such
            // cards get no toggle.
            if (theme.parts.isNotEmpty()) {
                // The label and the click follow the same flag, so a tap always switches to the
                // opposite state.
                Text(
                    stringResource(if (partsShown) StringIds2.themeHideParts else StringIds2.themeShowParts),
                    Modifier.clickable(onClick = if (partsShown) theme.onHideInfo else theme.onShowInfo).padding(4.dp),
                    color = colors.brandColorPrimary,
                    style = MaterialTheme.typography.labelStyle,
                )
            }
        }
        if (partsShown) {
            theme.parts.forEach { PartRow(it) }
        }
    }
}

@Composable
private fun PartRow(part: ThemePartInfo) {
    // A null value falls back to 0, so the row shows "0/n" instead of failing.
    val complete = part.completeCount.collectAsStateWithLifecycle().value ?: 0
    // Comparing with true treats null as not passed, so no icon is drawn.
    val passed = part.isComplete.collectAsStateWithLifecycle().value == true
    Row(
        Modifier.fillMaxWidth().clickable(onClick = part.onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(StringIds2.themePart, part.number),
            Modifier.weight(1f),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.regular,
        )
        Text("$complete/${part.allCount}", color = MaterialTheme.colors.neutralSecondary, style = MaterialTheme.typography.labelStyle)
        if (passed) {
            Spacer(Modifier.width(8.dp))
            Icon(painterResource(DrawableRes.ic_passed), null, Modifier.size(16.dp), tint = MaterialTheme.colors.neutralSecondary)
        }
    }
}

@Composable
private fun ProgressLine(progress: Int, total: Int) {
    Row(
        Modifier
            .fillMaxWidth()
            .height(4.dp)
            .background(MaterialTheme.colors.alternativeBG2, RoundedCornerShape(percent = 50)),
    ) {
        // The guard skips the bar when nothing is done and keeps the fraction from dividing by
        // zero. For example, progress 3 of total 4 fills 0.75 of the track width.
        if (progress > 0 && total > 0) {
            Spacer(
                Modifier
                    .fillMaxHeight()
                    .fillMaxWidth(fraction = progress / total.toFloat())
                    .background(MaterialTheme.colors.brandColorSecondary, RoundedCornerShape(percent = 50)),
            )
        }
    }
}
