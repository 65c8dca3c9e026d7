/*
 * Holds ready-made composable lambdas that each render one fixed look of the purchases section,
 * plus a button label that reads its text from a string resource and uses the accent colour. Every
 * section lambda wraps PurchasesSection in the same Box, with the main background, 16dp padding
 * and top-start alignment. Each one passes PurchasesListConfig.default() with only uiState
 * replaced by a hard-coded state wrapped in stateFlowOf. The lambdas share no state. Their flows
 * are rebuilt inside each lambda, and nothing in this object ever pushes a new value into them, so
 * each look stays as built.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Composable lambdas used by the purchases section.
 */
object PurchasesSectionComposables {
    /**
     * Uses to show custom button label.
     */
    val buttonLabel: @Composable (RowScope.() -> Unit) = {
        Text(
            text = stringResource(id = ErrorStringIds.buttonLabel),
            color = MaterialTheme.colors.accentPrimary,
            style = MaterialTheme.typography.textStyle
        )
    }

    /**
     * Uses to show a section with all purchases selected.
     */
    val selectedSection: @Composable (() -> Unit) = {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.mainBG)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The list holds the weekly, monthly and lifetime presets in that order, and each is
            // copied with only selected changed to true. Prices, save text and the other preset
            // fields stay as they are. Each entry gets its own separately built selected flow, so
            // the three marks are separate objects rather than one shared value.
            PurchasesSection(
                info = PurchasesListConfig.default().copy(
                    uiState = stateFlowOf(
                        PurchasesUiState.PurchasesLoadedState(
                            purchases = listOf(
                                PurchaseInfo.WEEKLY.copy(
                                    selected = stateFlowOf(true)
                                ),
                                PurchaseInfo.MONTHLY.copy(
                                    selected = stateFlowOf(true)
                                ),
                                PurchaseInfo.LIFETIME.copy(
                                    selected = stateFlowOf(true)
                                )
                            )
                        )
                    )
                )
            )
        }
    }

    /**
     * Uses to show a section with all purchases unselected and their optional fields cleared.
     */
    val unselectedSection: @Composable (() -> Unit) = {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.mainBG)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Apart from originalPrice and saveText being set to null on every entry, this builds
            // the same list as unselectedSectionAlt. Putting the two side by side shows how the
            // section lays out when those optional fields are absent, with nothing else changed.
            PurchasesSection(
                info = PurchasesListConfig.default().copy(
                    uiState = stateFlowOf(
                        PurchasesUiState.PurchasesLoadedState(
                            purchases = listOf(
                                PurchaseInfo.WEEKLY.copy(
                                    originalPrice = null,
                                    saveText = null,
                                    selected = stateFlowOf(false)
                                ),
                                PurchaseInfo.MONTHLY.copy(
                                    originalPrice = null,
                                    saveText = null,
                                    selected = stateFlowOf(false)
                                ),
                                PurchaseInfo.LIFETIME.copy(
                                    originalPrice = null,
                                    saveText = null,
                                    selected = stateFlowOf(false)
                                )
                            )
                        )
                    )
                )
            )
        }
    }

    /**
     * Uses to show a section with all purchases unselected.
     */
    val unselectedSectionAlt: @Composable (() -> Unit) = {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.mainBG)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // Here the presets keep their own originalPrice and saveText, and only selected is
            // forced to false on each entry. This is the unselected counterpart of
            // selectedSection, because the list, the order and the untouched fields are the same
            // apart from that flag.
            PurchasesSection(
                info = PurchasesListConfig.default().copy(
                    uiState = stateFlowOf(
                        PurchasesUiState.PurchasesLoadedState(
                            purchases = listOf(
                                PurchaseInfo.WEEKLY.copy(
                                    selected = stateFlowOf(false)
                                ),
                                PurchaseInfo.MONTHLY.copy(
                                    selected = stateFlowOf(false)
                                ),
                                PurchaseInfo.LIFETIME.copy(
                                    selected = stateFlowOf(false)
                                )
                            )
                        )
                    )
                )
            )
        }
    }

    /**
     * Uses to show purchases loading state.
     */
    val loadingSection: @Composable (() -> Unit) = {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.mainBG)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // PurchasesLoadingState is passed as a bare object, with no arguments and no purchases
            // list, so the loading look depends only on that state and on the default config's
            // other fields. Because the flow is never updated, the section never leaves this
            // state.
            PurchasesSection(
                info = PurchasesListConfig.default().copy(
                    uiState = stateFlowOf(
                        PurchasesUiState.PurchasesLoadingState
                    )
                )
            )
        }
    }

    /**
     * Uses to show purchases error state.
     */
    val errorSection: @Composable (() -> Unit) = {
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.mainBG)
                .padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // onRetryClick is an empty lambda and nothing here updates the state, so tapping retry
            // leaves the section unchanged.
            PurchasesSection(
                info = PurchasesListConfig.default().copy(
                    uiState = stateFlowOf(
                        PurchasesUiState.PurchasesErrorState(onRetryClick = {})
                    )
                )
            )
        }
    }
}
