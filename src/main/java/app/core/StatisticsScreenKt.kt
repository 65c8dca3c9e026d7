/*
 * Shows a two-page statistics screen: a top bar with tabs and a profile button sits above a
 * horizontal pager holding the general and topics sections. StatisticsScreen creates one
 * PagerState and passes it to both StatsTopBar and Content, so a tab tap scrolls the pager and a
 * swipe moves the selected tab. Each time the current page changes, an analytics event is logged
 * with that page's section name. The page count of 2 has to match the tab list, the
 * page-to-section mapping and the pager's page branches.
 */
package app.core

import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.launch

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun Content(
    info: StatisticsInfo,
    pagerState: PagerState,
    analyticsFrom: String,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
    ) {
        // A fling moves at most one page and snaps over 500 ms with ease-out, and a drag past 20%
        // of a page settles on the neighbouring page.
        val flingBehaviour = PagerDefaults.flingBehavior(
            state = pagerState,
            pagerSnapDistance = PagerSnapDistance.atMost(1),
            snapAnimationSpec = tween(
                durationMillis = 500,
                delayMillis = 0,
                easing = EaseOutCubic
            ),
            snapPositionalThreshold = 0.2f
        )
        val currentPage = pagerState.currentPage
        // The effect is keyed on currentPage, so it logs once on first composition and again on
        // each page change; any page index other than 0 or 1 throws.
        LaunchedEffect(currentPage) {
            val section = when (pagerState.currentPage) {
                0 -> "general"
                1 -> "topics"
                else -> error("Unknown page index ${pagerState.currentPage}")
            }
            ExamAnalytics.logStatisticsOpened(analyticsFrom, section)
        }
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxSize(),
            flingBehavior = flingBehaviour
        ) { page ->
            when (page) {
                // Pages with no branch render nothing, and the page count of 2 keeps only pages 0
                // and 1 reachable.
                0 -> GeneralSection(info.generalSection)
                1 -> ThemeErrorsSection(info.themesSection)
            }
        }
    }
}

@Composable
fun StatisticsScreen(
    info: StatisticsInfo,
    onBackClick: () -> Unit,
    analyticsFrom: String,
) {
    Column(
        modifier = Modifier
            .fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The lambda supplies the page count, which has to equal the number of tabs built in
        // StatsTopBar.
        val pagerState = rememberPagerState(initialPage = 0) { 2 }
        StatsTopBar(info, pagerState, onBackClick)
        Content(info, pagerState, analyticsFrom)
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun StatsTopBar(
    info: StatisticsInfo,
    pagerState: PagerState,
    onBack: () -> Unit,
) {
    TopBar(
        title = stringResource(StatisticsStrings.screenTitle),
        actions = { TopBarButton(info.onTopBarButtonClick) },
        onBackClick = onBack,
        bottomContent = {
            val tabs = remember {
                // Tab order is page order, with general at 0 and topics at 1, because selectedTab
                // and scrollToPage both index this list by page.
                listOf(StatisticsTab(UiText.Resource(StatisticsStrings.generalTab)), StatisticsTab(UiText.Resource(StatisticsStrings.topicsTab)))
            }
            val scope = rememberCoroutineScope()
            TabsSection(
                tabs = tabs,
                selectedTab = tabs[pagerState.currentPage],
                onTabSelected = { tab ->
                    scope.launch {
                        // The jump to the tapped tab's page has no animation, and it runs in a
                        // launched coroutine because scrollToPage suspends.
                        pagerState.scrollToPage(tabs.indexOf(tab))
                    }
                },
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
            )
        }
    )
}

@Composable
private fun TopBarButton(onClick: () -> Unit){
    TextButton(
        onClick = onClick,
        modifier = Modifier.padding(end = 16.dp)
    ) {
        Text(stringResource(StatisticsStrings.editProfile))
    }
}
