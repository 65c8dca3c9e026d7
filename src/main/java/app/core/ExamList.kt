/*
 * Shows the exam modes as a scrolling list of cards. The options flow is collected with the
 * lifecycle, starting from an empty list. Whether the list has scrolled past its first item is
 * reported through showShadow. Each card reads its own option's showShadow flow as a closed flag,
 * which picks a muted background and a lock icon.
 */
package app.core

import androidx.compose.foundation.Image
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** The exams tab of the choose-test screen: one card per mode, a lock on the closed ones. */
@Composable
fun ExamList(info: PurchaseOptionsUiState) {
    // Until the first emission the empty initial list draws no cards.
    val options by info.options.collectAsStateWithLifecycle(initialValue = emptyList())
    val state = rememberLazyListState()
    // derivedStateOf turns the scroll index into a boolean, so it only changes when the first item
    // scrolls out or back in, not on every scrolled pixel.
    val showShadow by remember { derivedStateOf { state.firstVisibleItemIndex > 0 } }
    // Keyed on that boolean, the effect runs once at start and again only when the value flips,
    // e.g. false to true when firstVisibleItemIndex goes from 0 to 1.
    LaunchedEffect(showShadow) { info.showShadow(showShadow) }
    // The content padding keeps the cards clear of the side and bottom system insets, and adds 16
    // dp above and 24 dp below the list.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = state,
        contentPadding = WindowInsets.safeDrawing
            .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
            .add(WindowInsets(top = 16.dp, bottom = 24.dp))
            .asPaddingValues(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        items(options) { ExamOption(it) }
    }
}

@Composable
private fun ExamOption(option: PurchaseOption) {
    // Called without an initial value, collectAsStateWithLifecycle needs a StateFlow, which
    // supplies the current value.
    val closed by option.showShadow.collectAsStateWithLifecycle()
    val colors = MaterialTheme.colors
    // Modifier order matters here. The first padding is the outer margin, the shadow and
    // background follow, then the click area, and the inner 16 dp comes last so the ripple covers
    // the whole card.
    Row(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .examShadow(RoundedCornerShape(20.dp))
            .background(if (closed) colors.alternativeBG else if (isSystemInDarkTheme()) ThemeColors.brandAccent else colors.mainBG)
            .clickable(onClick = option.onClick)
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(painterResource(option.iconRes.toRes()), contentDescription = null, modifier = Modifier.size(48.dp))
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text the width left after the icon, the spacer and the lock, which
        // pushes the lock to the end.
        Column(Modifier.weight(1f)) {
            Text(option.title.text(), color = colors.neutralPrimary, style = MaterialTheme.typography.itemTitle)
            Text(option.subtitle.text(), color = colors.neutralSecondary, style = MaterialTheme.typography.itemDescription)
        }
        // Closed cards add the lock and use alternativeBG in both themes. Open cards use
        // brandAccent in dark theme and mainBG otherwise.
        if (closed) {
            Icon(painterResource(DrawableRes.ic_locked), null, Modifier.size(16.dp), tint = colors.success)
        }
    }
}
