/*
 * Builds a Compose screen for picking a state from a list, with a search field, a bottom "next"
 * button and two dialogs, all driven by the flows, lists and callbacks held in a ButtonStyles
 * value. ChooseStateScreen draws the optional top bar and the dialogs and hands the body to
 * showContent. showContent lays out a LazyColumn of title, search field and state rows under a
 * button aligned to the bottom. Scrolling past the first list item is written into
 * info.topBarState, which the top bar reads for its elevation. The search text is read from
 * info.searchValue and edits go back through info.actionOnSearch, so the list only refilters once
 * that flow emits the new text.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun ChooseStateScreen(
    info: ButtonStyles,
    embedded: Boolean,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The system back gesture goes to the same callback as the top bar's back arrow, so both
    // behave alike in either mode.
    BackHandler(onBack = onBackClick)
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // When embedded there is no top bar, but showContent still writes the scroll flag into
        // topBarState.
        if (!embedded) {
            TopBar(
                title = "State",
                onBackClick = onBackClick,
                isElevated = info.topBarState,
            )
        }
        showContent(info, embedded)
    }
    // Both dialog flows start as false, so neither dialog is shown before its flow first emits.
    val notReady by info.unavailableDialogShow.collectAsStateWithLifecycle(initialValue = false)
    StateNotReadyDialog(visible = notReady, onDismissRequest = info.actionOnDismissDialog)
    val selected by info.warningDialogShow.collectAsStateWithLifecycle(initialValue = false)
    // Arguments are, in order, visibility, confirm action and dismiss action.
    StateChangeWarningDialog(selected, info.actionOnConfirmWarningDialog, info.actionOnDismissWarningDialog)
}

@Composable
fun showContent(
    info: ButtonStyles,
    embedded: Boolean,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Embedded mode pads every safe-drawing side, top included, because no top bar sits above
        // it; otherwise the top inset is left out here. Both branches add 96 dp at the bottom so
        // the last rows can scroll up clear of the button drawn over the list.
        val insetsPadding = if (embedded) {
            WindowInsets.safeDrawing
                .add(WindowInsets(bottom = 96.dp))
                .asPaddingValues()
        } else {
            WindowInsets.safeDrawing.only(WindowInsetsSides.Bottom + WindowInsetsSides.Horizontal)
                .add(WindowInsets(bottom = 96.dp))
                .asPaddingValues()
        }

        // The same state object must go to observeScrollState and to LazyColumn, or the top bar
        // elevation would track a list that never scrolls.
        val listState = rememberLazyListState()
        listState.observeScrollState(info)

        val query by info.searchValue.collectAsStateWithLifecycle(initialValue = "")

        LazyColumn(
            state = listState,
            contentPadding = insetsPadding,
        ) {
            item {
                showTitle(modifier = Modifier.padding(horizontal = 16.dp))
            }

            // The 40 dp gap under the title shows only while the query is empty and animates away
            // as soon as typing starts.
            item {
                AnimatedVisibility(
                    query.isEmpty(),
                    enter = fadeIn() + expandVertically(),
                    exit = fadeOut() + shrinkVertically(),
                ) {
                    Spacer(Modifier.height(40.dp))
                }
            }
            // The search field is a list item, so it scrolls off together with the title.
            item {
                Spacer(Modifier.height(16.dp))
                showSearchField(query = query, onQueryChange = info.actionOnSearch)
                Spacer(Modifier.height(16.dp))
            }

            when {
                // With no query the list is grouped: for example, with states A (available), B
                // (unavailable) and C (available) it shows A, C, the "other states" heading, then
                // B.
                query.isEmpty() -> {
                    val activeItems = info.statesData.filter { it.isAvailable }
                    items(activeItems) { item ->
                        showStateItem(item)
                    }

                    item {
                        showOtherStatesTitle()
                    }

                    val inactiveItems = info.statesData.filter { !it.isAvailable }
                    items(inactiveItems) { item ->
                        showStateItem(item)
                    }
                }

                else -> {
                    // With a query the grouping and heading are dropped and matches from both
                    // groups appear in list order. The query is trimmed and compared ignoring
                    // case, so " ohio" matches "Ohio"; a query of only spaces is not empty but
                    // trims to "", which every name contains, so all states appear in one flat
                    // list.
                    val filteredItems = info.statesData.filter {
                        it.stateName.contains(query.trim(), ignoreCase = true)
                    }
                    items(filteredItems) { item ->
                        showStateItem(item)
                    }
                }
            }
        }

        // The button overlays the list rather than sitting below it; its click passes embedded so
        // the handler can tell which mode the screen is in.
        AccentPrimaryButton(
            text = stringResource(CommonStrings.next),
            onClick = { info.actionOnOptionClick(embedded) },
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .safeDrawingPadding()
                .padding(bottom = 20.dp)
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            enabled = info.isButtonEnabled.collectAsStateWithLifecycle(initialValue = null).value ?: false,
        )
    }
}

@Composable
fun LazyListState.observeScrollState(info: ButtonStyles) {
    // derivedStateOf makes this change only when the boolean flips, not on every scroll offset
    // change; it turns true once the first item, the title block, has scrolled fully out of view.
    val isScrolled by remember { derivedStateOf { firstVisibleItemIndex > 0 } }
    // Keyed on the boolean, the effect reruns and writes topBarState only when the scrolled flag
    // changes.
    LaunchedEffect(isScrolled) {
        info.topBarState.value = isScrolled
    }
}

@Composable
fun showOtherStatesTitle() {
    Text(
        text = stringResource(UiStrings.otherStatesTitle),
        modifier = Modifier.padding(horizontal = 16.dp),
        color = AppColors.getNeutralPrimary(MaterialTheme.colors),
        style = TypographyStyles.sectionTitle(MaterialTheme.typography)
    )
}

@Composable
fun showSearchField(query: String, onQueryChange: (String) -> Unit) {

    // There may be no keyboard controller, hence the safe call on hide.
    val keyboardController = LocalSoftwareKeyboardController.current

    // The field shows only the query passed in, so typed text appears only after the caller
    // updates the value that feeds query.
    BasicTextField(
        value = query,
        onValueChange = onQueryChange,
        textStyle = TypographyStyles.searchText(MaterialTheme.typography),
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(
            onDone = {
                keyboardController?.hide()
            }
        ),
        singleLine = true,
        decorationBox = { innerTextField ->
            Row(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth()
                    .background(
                        color = AppColors.getAlternativeBG(MaterialTheme.colors),
                        shape = RoundedCornerShape(50)
                    )
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                Icon(
                    imageVector = Icons.Rounded.Search,
                    contentDescription = null,
                    tint = AppColors.getNeutralSecondary(MaterialTheme.colors)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Box(
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The hint is drawn only for an empty query, and innerTextField comes after it
                    // so the cursor and text sit on top in the same box.
                    if (query.isEmpty()) {
                        Text(
                            text = stringResource(UiStrings.searchHint),
                            color = AppColors.getNeutralSecondary(MaterialTheme.colors),
                            style = TypographyStyles.searchText(MaterialTheme.typography)
                        )
                    }
                    innerTextField()
                }
            }
        }
    )
}

@Composable
fun showStateItem(item: StateItemModel) {

    val selected by item.isSelected.collectAsStateWithLifecycle(initialValue = false)
    // Selected rows are clipped to a pill shape so their fill takes that shape; unselected rows
    // get a 1 dp pill border and no clip.
    val baseModifier = Modifier
        .padding(horizontal = 16.dp, vertical = 4.dp)
        .fillMaxWidth()
        .conditional(selected) {
            clip(shape = RoundedCornerShape(50))
        }
    val modifier = baseModifier.conditional(selected.not()) {
        border(1.dp, AppColors.getAlternativeBG(MaterialTheme.colors), RoundedCornerShape(50))
    }
    // Selected rows use the alternative background; unselected rows use the brand accent in dark
    // theme and the main background otherwise.
    val backgroundColor = if (selected) {
        AppColors.getAlternativeBG(MaterialTheme.colors)
    } else {
        if (isSystemInDarkTheme()) {
            AppColors.getBrandAccent()
        } else {
            AppColors.getMainBG(MaterialTheme.colors)
        }
    }
    // clickable comes after the background and before the inner padding, so the whole row, padding
    // included, responds to taps.
    Row(
        modifier = modifier
            .background(backgroundColor)
            .clickable(onClick = item.actionOnClick)
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The marker before the name slides in or out with the row's selection.
        AnimatedVisibility(selected) {
            ChooseStateSingletons.CircleVisibilityContent(this)
        }
        Text(
            text = item.stateName,
            color = AppColors.getNeutralPrimary(MaterialTheme.colors),
            style = TypographyStyles.itemText(MaterialTheme.typography),
        )
    }
}

@Composable
fun showTitle(
    modifier: Modifier = Modifier,
) {
    // Title and subtitle are stacked with an 8 dp gap; horizontal padding comes from the caller's
    // modifier.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(UiStrings.title),
            color = AppColors.getNeutralPrimary(MaterialTheme.colors),
            style = TypographyStyles.titleText(MaterialTheme.typography)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = stringResource(UiStrings.subtitle),
            color = AppColors.getNeutralSecondary(MaterialTheme.colors),
            style = TypographyStyles.itemText(MaterialTheme.typography),
        )
    }
}
