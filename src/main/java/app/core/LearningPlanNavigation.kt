/*
 * Runs a learning-plan flow of four screens (Benefits, ChooseDate, Loading and Plan) in one
 * NavHost, starting at whichever Route the caller passes. Each move inside the flow pops the
 * current entry before navigating, so the new screen replaces the old one rather than stacking on
 * it. The ChooseDate and Plan screens collect a nullable stream from their view model, pass each
 * non-null value to onEvent, then clear it. Leaving the flow is handed to the caller's optional
 * callbacks.
 */
package app.core

import app.core.ThemeColors.getMainBG
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.exam.feature.learning_plan.presentation.screens.choosedate.ChooseDateViewModel
import com.exam.feature.learning_plan.presentation.screens.plan.PlanScreenViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * startDestination sets the first screen and also decides where closing the date screen leads.
 */
@Composable
fun LearningPlanNavigation(
    startDestination: Route,
    analyticsFrom: String,
    onSecondaryAction: (() -> Unit)?,
    onPrimaryAction: (() -> Unit)?,
    onPlanAction: (() -> Unit)?,
    contentPadding: PaddingValues,
    onEvent: (ChooseDateEvent) -> Unit,
    showContent: Boolean
) {
    val navController = rememberNavController()

    NavHost(
        navController = navController,
        startDestination = startDestination.route,
        modifier = Modifier.background(getMainBG(MaterialTheme.colors))
    ) {
        composable(route = Route.Benefits.route) {
            // Keyed on Unit, the log runs once each time this entry enters composition, not on
            // every recomposition.
            LaunchedEffect(Unit) {
                ExamAnalytics.logPlanLandingOpened(analyticsFrom)
            }
            ScreenScaffold(
                content = ScreenScaffoldContent(
                    onClickToDate = {
                        navController.popBackStack()
                        navController.navigate(Route.ChooseDate.route)
                    },
                    onClickToPlan = onPrimaryAction,
                    onBackPress = onSecondaryAction
                ),
                paddingValues = contentPadding
            )
        }
        composable(Route.ChooseDate.route) {
            val viewModel: ChooseDateViewModel =
                hiltViewModel<ChooseDateViewModel, ChooseDateViewModel.Factory> { vmf ->
                    vmf.create(analyticsFrom)
                }
            LaunchedEffect(Unit) {
                // Each event is cleared once handled (null is skipped), so it is forwarded once.
                viewModel.uiState.filterNotNull().onEach {
                    onEvent(it)
                    // Only a confirmed date moves on. Other events are only passed to onEvent.
                    if (it is ChooseDateEvent.DateSelected) {
                        // Popping ChooseDate first means going back from Loading or Plan does not
                        // return to date selection.
                        navController.popBackStack()
                        navController.navigate(Route.Loading.route)
                    }

                    viewModel.clearEvent()
                }.launchIn(this)
            }
            // On close, a flow that began on ChooseDate exits through onSecondaryAction. Otherwise
            // the date screen is replaced by Plan if the flow began on Plan or viewModel.saved is
            // true, and by Benefits if not. For example, a flow started on Benefits with nothing
            // saved returns to Benefits.
            ChooseDateScreen(
                info = viewModel.info,
                onCloseClick = {
                    if (startDestination == Route.ChooseDate) {
                        onSecondaryAction?.invoke()
                    } else {
                        navController.popBackStack()
                        val to =
                            if (startDestination == Route.Plan || viewModel.saved.value) {
                                Route.Plan.route
                            } else {
                                Route.Benefits.route
                            }
                        navController.navigate(to)
                    }
                },
                contentPadding = contentPadding
            )
        }
        composable(Route.Loading.route) {
            // Show the loading screen for a moment, then replace it with the plan.
            LaunchedEffect(Unit) {
                // The wait is 3000 ms. If this entry leaves composition first, the effect is
                // cancelled and no navigation to Plan happens.
                delay(3000)
                navController.popBackStack()
                navController.navigate(Route.Plan.route)
            }
            LoadingScreen()
        }
        composable(Route.Plan.route) {
            val viewModel: PlanScreenViewModel =
                hiltViewModel<PlanScreenViewModel, PlanScreenViewModel.Factory> { vmf ->
                    vmf.create(analyticsFrom)
                }

            LaunchedEffect(Unit) {
                // This runs each time the Plan entry enters composition, including after returning
                // from ChooseDate.
                viewModel.trackPlanScreenOpened()
                // Same forward-then-clear pattern as the date screen, so each plan state reaches
                // onEvent once.
                viewModel.state.filterNotNull().onEach {
                    onEvent(it)
                    viewModel.clearPlanState()
                }.launchIn(this)
            }

            PlanScreen(
                info = viewModel.combinedPlan,
                values = contentPadding,
                onChangeDateClick = {
                    navController.popBackStack()
                    navController.navigate(Route.ChooseDate.route)
                },
                onSecondaryClick = onPlanAction,
                showNote = showContent
            )
        }
    }
}
