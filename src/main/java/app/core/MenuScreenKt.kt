/*
 * Builds the main menu: a NavHost holding the home, learning plan and settings destinations, with
 * a bottom navigation bar drawn over it in one Box. The bar reads the current back stack entry's
 * destination hierarchy to mark selected routes. Tapping an item navigates through
 * navigateSingleTop, except the share item, which raises a HomeScreenEvent. Events from the home
 * view model are passed to the caller, and each one is then cleared.
 */
package app.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import com.exam.feature.home_screen.HomeScreenEvent
import com.exam.feature.home_screen.HomeScreenViewModel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

@Composable
fun BottomNavigationPanel(
    destination: NavDestination?,
    navController: NavHostController,
    onEvent: (HomeScreenEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // hierarchy yields the destination and then each parent graph, so this holds that
    // destination's route followed by the graph routes; routes that are null are dropped. The list
    // is null before any destination exists.
    val list = destination?.hierarchy?.mapNotNull { it.route }?.toList()
    BottomNavigation(
        selectedRoutes = list,
        // The share item raises an event instead of navigating
        onItemClick = { if (it == NavRoute.Share.route) onEvent(HomeScreenEvent.BottomNavigationShareClick) else navController.navigateSingleTop(route = it) },
        modifier = modifier,
    )
}

@Composable
fun MenuScreen(
    navController: NavHostController,
    onSettingsScreenEvent: (SettingsScreenEvent) -> Unit,
    onHomeScreenEvent: (HomeScreenEvent) -> Unit,
    onLearningPlanEvent: (ChooseDateEvent) -> Unit
) {
    // Collected as state, so every navigation recomposes the bar with the new selection.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val destination = navBackStackEntry?.destination
    // The bar sits over the bottom of the screens rather than below them, so each destination is
    // given 74.dp of bottom padding. TestTagsSemantics is applied to this whole subtree.
    Box(
        modifier = Modifier.semantics(mergeDescendants = false, properties = TestTagsSemantics),
        contentAlignment = Alignment.TopStart
    ) {
        MenuScreens(
            controller = navController,
            onSettingsScreenEvent = onSettingsScreenEvent,
            onHomeScreenEvent = onHomeScreenEvent,
            onLearningPlanEvent = onLearningPlanEvent
        )
        BottomNavigationPanel(
            destination = destination,
            navController = navController,
            modifier = Modifier.align(Alignment.BottomCenter),
            onEvent = onHomeScreenEvent
        )
    }
}

@Composable
fun MenuScreens(
    controller: NavHostController,
    onSettingsScreenEvent: (SettingsScreenEvent) -> Unit,
    onHomeScreenEvent: (HomeScreenEvent) -> Unit,
    onLearningPlanEvent: (ChooseDateEvent) -> Unit
) {
    NavHost(
        navController = controller,
        startDestination = NavRoute.Home.route,
        enterTransition = NoEnterTransition,
        popEnterTransition = NoEnterTransitionPop,
        exitTransition = NoExitTransition,
        popExitTransition = NoExitTransitionPop
    ) {
        composable(route = NavRoute.Home.route) {
            val viewModel = hiltViewModel<HomeScreenViewModel>()
            // Keyed on Unit, so this runs each time the home destination enters composition. The
            // launchIn collection lives in this effect's scope and is cancelled when home leaves.
            LaunchedEffect(key1 = Unit) {

                viewModel.events.filterNotNull().onEach { event ->
                    onHomeScreenEvent.invoke(event)
                    // Runs after each non-null event has been forwarded.
                    viewModel.clearEvent()
                }.launchIn(this)

                // Logged once for each run of the effect, not on every recomposition.
                ExamAnalytics.instance.logMainScreenOpened()
            }

            val uiState = viewModel.uiState
            HomeScreen(uiState, PaddingValues(bottom = 74.dp))
        }
        composable(NavRoute.LearningPlan.route) {
            LearningPlanNavigation(
                Route.Plan,
                "main",
                null,
                null,
                null,
                PaddingValues(bottom = 74.dp),
                onLearningPlanEvent,
                true
            )
        }
        composable(NavRoute.Settings.route) {
            SettingsScreen(paddingValues = PaddingValues(bottom = 74.dp), onEvent = onSettingsScreenEvent)
        }
    }
}

/**
 * Example: with Home as the start destination and Settings on top, tapping Home pops Settings and
 * saves its state. Tapping Settings again restores that saved state. launchSingleTop stops a
 * second copy of the current top route from being pushed.
 */
fun NavHostController.navigateSingleTop(route: String) = navigate(route) {
    popUpTo(id = graph.findStartDestination().id, popUpToBuilder = { saveState = true })
    launchSingleTop = true
    restoreState = true
}
