/*
 * Builds a screen for choosing how to practise: a top bar with tabs sits above a three-page
 * horizontal pager. ChooseTestScreen creates one PagerState, starting at the index of
 * info.selectedTab in info.pages, and gives it to both the top bar and the pager. That shared
 * state keeps the tabs and the pages in step. Tapping a tab scrolls the pager, and a change of
 * current page moves the tab highlight and logs analytics.
 */
package app.core

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * When onSettingsClick is null, the settings button is left out and only the stats button is
 * shown.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun ChooseTestScreen(
    info: ChooseTestInfo,
    onBackClick: () -> Unit,
    onStatsClick: () -> Unit,
    onSettingsClick: (() -> Unit)?,
) {
    // Setting testTagsAsResourceId exposes this tag and its descendants' test tags as resource
    // ids, so UI automation that looks views up by resource id can find them.
    Column(modifier = Modifier.testTag("chooseTestScreen").semantics { testTagsAsResourceId = true }) {
        // Three pages: questions, topics and exam
        val state: PagerState = rememberPagerState(initialPage = info.pages.indexOf(info.selectedTab)) { 3 }
        // It receives the same PagerState as Content, which lets the highlighted tab follow
        // swipes.
        TopBarWithTabBar(
            onBackClick = onBackClick,
            onSettingsClick = onSettingsClick,
            onStatsClick = onStatsClick,
            info = info,
            pagerState = state,
        )
        Content(
            info = info,
            pagerState = state,
            modifier = Modifier
                .fillMaxWidth()
                .background(ThemeColors.getMainBG(colors = MaterialTheme.colors)),
        )
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun Content(
    info: ChooseTestInfo,
    pagerState: PagerState,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // Flings move at most one page. Releasing past 20% of the page width snaps to the
        // neighbour, and the snap animation takes 500 ms with an ease-out curve.
        val behavior: TargetedFlingBehavior = PagerDefaults.flingBehavior(
            state = pagerState,
            pagerSnapDistance = PagerSnapDistance.atMost(1),
            snapAnimationSpec = tween(
                durationMillis = 500,
                easing = EaseOutCubic,
            ),
            snapPositionalThreshold = 0.2f,
        )
        // Keyed on currentPage, so the effect restarts and logs once on first composition and
        // again each time the current page index changes.
        LaunchedEffect(pagerState.currentPage) {
            // Indexes beyond 0..2 throw, which the page count of 3 given to rememberPagerState
            // rules out.
            val currentTabName = when (pagerState.currentPage) {
                0 -> "questions"
                1 -> "topics"
                2 -> "exam"
                else -> throw IllegalStateException("Unknown tab index")
            }
            // Both calls on the ExamAnalytics singleton receive the same tab name.
            ExamAnalytics.instance.logLearningOpened(currentTabName)
            ExamAnalytics.instance.trackScreenName(currentTabName)
        }
        // Page order here (tickets, themes, exams) must match the analytics names above and the
        // order of info.pages. The tabs turn a selection into a page index with indexOf.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.fillMaxSize(),
            flingBehavior = behavior,
        ) { position: Int ->
            when (position) {
                0 -> TicketsSection(info.tickets)
                1 -> ThemesSection(info.themes)
                2 -> ExamList(
                    info.exams,
                )
            }
        }
    }
}

/**
 * A tab tap jumps without animation through scrollToPage, launched in a scope tied to this
 * composition. For example, tapping the third entry of info.pages gives indexOf 2, so
 * scrollToPage(2) runs. currentPage then becomes 2 and Content logs "exam". Reading
 * info.pages[currentPage] requires info.pages to hold at least three entries.
 */
@Composable
private fun TopBarWithTabBar(
    onSettingsClick: (() -> Unit)?,
    onStatsClick: () -> Unit,
    onBackClick: () -> Unit,
    info: ChooseTestInfo,
    pagerState: PagerState,
) {
    // Elevation is passed as a State collected from info.topBarStateFlow. Collection pauses while
    // the lifecycle is below STARTED.
    TopBar(
        title = stringResource(StringIds.chooseTestTitle),
        backgroundColor = ThemeColors.getMainBG(colors = MaterialTheme.colors),
        isElevated = info.topBarStateFlow.collectAsStateWithLifecycle(),
        onBackClick = onBackClick,
        actions = {
            if (onSettingsClick != null) {
                IconButton(onClick = onSettingsClick) { Icon(imageVector = Icons.Default.Settings, "") }
            }
            IconButton(onClick = onStatsClick) { Icon(imageVector = Icons.Default.BarChart, contentDescription = "") }
        },
        bottomContent = {
            val scope: CoroutineScope = rememberCoroutineScope()
            TabsSection(
                tabs = info.pages,
                selectedTab = info.pages[pagerState.currentPage],
                onTabSelected = { selectedTab: StatisticsTab ->
                    scope.launch { pagerState.scrollToPage(info.pages.indexOf(selectedTab)) }
                },
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .align(alignment = Alignment.CenterHorizontally),
            )
        },
    )
}
