/*
 * Builds the clips screen as a full-size Box: a column holding the top bar and a scrolling grid,
 * with the debug section, the explanation dialog and two download popups layered above it. Because
 * later Box children draw on top, these overlays cover the column rather than pushing it aside.
 * Visibility comes from each section's flows, which are collected with the lifecycle so they stop
 * while the screen is not started. Scroll position flows from the grid through GridStateListener
 * into hasShownInfo, which TopBar receives as its elevation state.
 */
package app.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
public fun ClipsScreen(info: ClipsScreenInfo, onBackClick: () -> Unit, onInfoClick: () -> Unit) {
  Box(Modifier.fillMaxSize(),Alignment.TopStart,) {
    Column(Modifier, Arrangement.Top, Alignment.Start) {
      // Set by the grid listener once the grid has scrolled past its first item
      val hasShownInfo = remember {
        mutableStateOf<Boolean>(false)
      }
      val pack = stringResource(R.string.clips_screen_title)
      // TopBar is handed the MutableState holder itself, not its current Boolean, and the groups
      // section below the bar is animated in and out by its own visibility flow.
      TopBar(pack, { InfoButton(onInfoClick) }, isElevated = hasShownInfo, onBackClick = onBackClick, bottomContent = {
        AnimatedVisibility(
          visible = info.groupsSectionInfo.isVisible.collectAsStateWithLifecycle().value,
          modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
          GroupsSection(info.groupsSectionInfo, Modifier.padding(vertical = 8.dp))
        }
      })
      // The callback is the only writer of hasShownInfo; it receives true or false from
      // GridStateListener each time the scrolled flag flips.
      Content(info) { hasShownInfo.value = it }
    }
    // The debug section exists only while the clip flow holds a non-null value, and it is removed
    // as soon as the value returns to null.
    if (info.clipDebugSectionInfo.clip.collectAsStateWithLifecycle().value != null) {
      ClipDebugSection(info.clipDebugSectionInfo)
    }
    if (info.explanationDialogSectionInfo.isVisible.collectAsStateWithLifecycle().value) {
      ExplanationDialogSection(info.explanationDialogSectionInfo)
    }
    // Unlike the two overlays above, both popups are composed on every pass with no visibility
    // check here.
    DownloadAllPopupSection(info.downloadAllPopupSectionInfo)
    DownloadNextPopupSection(info.downloadNextPopupSectionInfo)
  }
}

@Composable
private fun Content(info: ClipsScreenInfo, onValueChange: (Boolean) -> Unit) {
  val videoSections = info.videoSectionsInfo.collectAsStateWithLifecycle().value
  // Only the horizontal and bottom safe-drawing insets are applied, plus an extra 20dp at the
  // bottom, so the last grid row can scroll above the system bars.
  val contentPadding = WindowInsets.safeDrawing
    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
    .add(WindowInsets(bottom = 20.dp))
    .asPaddingValues()
  val gridState = rememberLazyGridState()
  GridStateListener(gridState, onValueChange)
  LazyVerticalGrid(
    columns = GridCells.FixedSize(170.dp),
    modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
    state = gridState,
    contentPadding = contentPadding,
    horizontalArrangement = Arrangement.Absolute.Center,
  ) {
    // This item has no span, so the header fills a single cell, and the full-line items after it
    // begin on a new row.
    item {
      ClipsHeader()
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
      AnimatedVisibility(info.firstOpenHintSectionInfo.visible.collectAsStateWithLifecycle().value) {
        ClipsBanner()
      }
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
      AnimatedVisibility(info.statsSectionInfo.visible.collectAsStateWithLifecycle().value) {
        StatsSection(info.statsSectionInfo, Modifier.padding(top = 8.dp))
      }
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
      AnimatedVisibility(info.downloadAllSectionInfo.isVisible.collectAsStateWithLifecycle().value) {
        SectionFooter(info.downloadAllSectionInfo, Modifier.padding(top = 20.dp))
      }
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
      ClipsListTitle()
    }
    // Lazy grids require unique keys, so two sections sharing a videoNumber would throw. The keys
    // also keep each cell's state attached to its section when the list is reordered.
    items(videoSections, key = { it.videoNumber }) {
      videoSection(it)
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
      // A plain if is used here instead of AnimatedVisibility, so the button appears and
      // disappears without animation while its grid item stays in place.
      if (info.startExamButtonSectionInfo.isVisible.collectAsStateWithLifecycle().value) {
        StartExamButtonSection(info.startExamButtonSectionInfo, Modifier.padding(top = 6.dp))
      }
    }
    item(span = { GridItemSpan(maxLineSpan) }) {
      if (info.noClipsPlaceholderSectionInfo.isVisible.collectAsStateWithLifecycle().value) {
        NoClipsPlaceholderSection(info.noClipsPlaceholderSectionInfo, Modifier.padding(top = 177.dp))
      }
    }
  }
}

/**
 * derivedStateOf only signals when the Boolean changes, not on every scroll frame. Going from
 * index 0 to 1 sets it true, while going from 1 to 5 starts no new effect. LaunchedEffect also
 * runs once on entry, reporting the initial false.
 */
@Composable
private fun GridStateListener(state: LazyGridState, onValueChange: (Boolean) -> Unit) {
  val isScrolled by remember {
    derivedStateOf { state.firstVisibleItemIndex > 0 }
  }
  LaunchedEffect(isScrolled) {
    onValueChange.invoke(isScrolled)
  }
}

@Composable
private fun InfoButton(onClick: () -> Unit) {
  IconButton(onClick = onClick) {
    Icon(Icons.Outlined.Info, contentDescription = null)
  }
}
