/*
 * Hosts a two-screen navigation graph and turns selections emitted by the view model into either
 * an outside callback or a move to the about screen. One launched effect collects selections for
 * as long as this composable stays composed, and clearing after each one lets the flow return to
 * null.
 */
package com.exam.feature.express.presentation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.core.AboutScreen
import app.core.Confidence
import app.core.ProgressScreen
import app.core.getEnterEndTransition
import app.core.getEnterStartTransition
import app.core.getExitEndTransition
import app.core.getExitStartTransition
import kotlinx.coroutines.flow.filterNotNull

@Composable
fun ExpressNavigation(
    onBackClick: () -> Unit,
    onStartPractice: (chapterId: Confidence?) -> Unit
) {
    val navController = rememberNavController()
    // Taken outside the NavHost, so both destinations share this one instance.
    val viewModel: ExpressViewModel = hiltViewModel()

    // Handle each emitted event once, then reset it in the view model
    LaunchedEffect(Unit) {
        // Nulls from a cleared selection are skipped; unmatched item kinds fall to the empty
        // branch but are still cleared.
        viewModel.selectedAnswerFlow.filterNotNull().collect { item ->
            when (item) {
                is SettingsItem.IconSection -> onStartPractice(item.chapterId)
                SettingsItem.ListSection -> {
                    navController.navigate("about")
                }
                else -> {}
            }
            viewModel.clearSelection()
        }
    }

    // Forward navigation uses the start-side transitions, and back pops use the end-side ones.
    NavHost(
        navController = navController,
        startDestination = "progress",
        modifier = Modifier.fillMaxSize(),
        enterTransition = { getEnterStartTransition() },
        exitTransition = { getExitStartTransition() },
        popEnterTransition = { getEnterEndTransition() },
        popExitTransition = { getExitEndTransition() }
    ) {
        composable("progress") {
            ProgressScreen(
                info = viewModel.expressState,
                onBackClick = onBackClick
            )
        }

        composable("about") {
            AboutScreen(
                info = viewModel.actionHandler,
                onBackClick = {
                    val navigated = navController.navigateUp()
                    if (!navigated) {
                        // navigateUp returns false when there is no entry to pop, so back then
                        // leaves through the caller.
                        onBackClick()
                    }
                }
            )
        }
    }
}
