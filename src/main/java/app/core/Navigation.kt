/*
 * Builds a two-screen navigation graph that starts at "info", where the info screen can push
 * "search". The search screen assigns its view model's callbacks so that closing goes back to info
 * and a selected result reports a found opponent after a pause. A listener on the controller calls
 * the host's callbacks when either route becomes current.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.exam.feature.quiz.screens.search.SearchScreenViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
internal fun Navigation(
    ctx: Context,
    onInfoScreenOpened: () -> Unit,
    onTrainingClick: () -> Unit,
    onSearchScreenOpened: () -> Unit,
    onEnemyFound: () -> Unit,
    onBackClick: () -> Unit
) {
    val navController = rememberNavController()

    // Only the two literal routes trigger a callback; any other route, or a null one, does
    // nothing.
    fun onDestinationChanged(
        navController: NavController,
        destination: NavDestination,
        bundle: Bundle?
    ) {
        when (destination.route) {
            "info" -> onInfoScreenOpened()
            "search" -> onSearchScreenOpened()
        }
    }

    // Keyed on the remembered controller, so the listener is added once rather than on every
    // recomposition.
    LaunchedEffect(navController) {
        navController.addOnDestinationChangedListener(::onDestinationChanged)
    }

    NavHost(
        navController = navController,
        startDestination = "info",
        enterTransition = NavEnterTransition,
        exitTransition = NavExitTransition,
        popEnterTransition = NavPopEnterTransition,
        popExitTransition = NavPopExitTransition,
    ) {
        composable("info") {
            QuizScreenContent(
                openSearch = {
                    navController.navigate("search")
                },
                onTrainingClick = onTrainingClick,
                onBackClick = onBackClick
            )
        }
        composable("search") {
            // hiltViewModel here is scoped to the search back-stack entry, and the apply block
            // reassigns both callbacks on each recomposition.
            val searchViewModel: SearchScreenViewModel = hiltViewModel()
            val coroutineScope = rememberCoroutineScope()
            searchViewModel.apply {
                onSearchClosed = {
                    navController.navigateUp()
                    Toast.makeText(ctx, StringRes.NEW_EXAM_ALERT, 0).show()
                }
                onResultSelected = {
                    // Short pause before reporting the found opponent
                    coroutineScope.launch {
                        delay(1 * 1000L)
                        onEnemyFound()
                    }
                }
            }
            // The onClose lambda also pops back to info.
            app.core.ObserveStateEffect(
                onClose = { navController.navigateUp() }
            )
        }


    }

}
