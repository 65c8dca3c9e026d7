/*
 * Renders a purchase picker in Jetpack Compose, driven by the `uiState` flow of a
 * `PurchasesListConfig`. `PurchasesSection` collects that state and shows one of three things: an
 * error panel with retry, a row of three purchase cards, or a shimmering placeholder row. Below
 * that it always draws a footnote, the terms and privacy links, and an action button. The button's
 * label depends on whether the currently selected purchase is a subscription. Each card's
 * `selected` flow is collected separately; the middle card is wrapped by `PopularPurchaseHolder`,
 * which shows a badge and brand-colored frame only while that card is selected.
 */
package app.core

import app.core.PurchasesUiState.*

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Top-level entry point. Every click callback (terms, privacy, action) comes from `info`, so this
 * composable never decides what a click does.
 */
@Composable
fun PurchasesSection(
    info: PurchasesListConfig,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // `uiState` is a delegated property, so Kotlin cannot smart-cast it; that is why the
        // branches below use explicit `as` casts. Collection runs only while the lifecycle is at
        // least STARTED.
        val uiState by info.uiState.collectAsStateWithLifecycle()
        when (uiState) {
            is PurchasesErrorState -> ErrorInfo(uiState as PurchasesErrorState)
            is PurchasesLoadedState -> (uiState as PurchasesLoadedState).purchases
                .let { purchases ->
                    Purchases(purchases)
                }
            // The loading state is matched by equality, not by type. Any state not listed draws
            // nothing above the footer, but the links and button still appear.
            PurchasesLoadingState -> Loading()
            else -> Unit
        }
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = stringResource(PurchaseStrings.title),
            color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
            style = TextStyles.footnote(MaterialTheme.typography)
        )
        Spacer(modifier = Modifier.height(2.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // `indication = null` removes the ripple. `remember` keeps the same interaction source
            // for this text across recompositions.
            Text(
                modifier = Modifier.clickable(
                    indication = null,
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    onClick = info.onTermsClick,
                ),
                text = stringResource(ErrorStringIds.termsLabel),
                color = ThemeColors.getAccentPrimary(MaterialTheme.colors),
                style = TextStyles.footnote(MaterialTheme.typography)
            )
            Text(
                text = "&",
                color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                style = TextStyles.footnote(MaterialTheme.typography)
            )
            Text(
                modifier = Modifier.clickable(
                    indication = null,
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    onClick = info.onPrivacyClick,
                ),
                text = stringResource(ErrorStringIds.privacyLabel),
                color = ThemeColors.getAccentPrimary(MaterialTheme.colors),
                style = TextStyles.footnote(MaterialTheme.typography)
            )
        }
        Spacer(modifier = Modifier.height(12.dp))

        // Button text based on subscription status
        val buttonTexts = when (uiState) {
            is PurchasesLoadedState -> {
                // `firstOrNull` stops at the first purchase whose `selected` value is true. If
                // none is selected, or the list is empty, the null-safe `== true` gives false.
                // Example: flags [false, true, false] with the second entry a subscription yield
                // `subscriptionActionLabel`.
                val selectedIsSubscription = (uiState as PurchasesLoadedState).purchases
                    .firstOrNull { it.selected.collectAsStateWithLifecycle().value }?.isSubscription == true
                if (selectedIsSubscription) {
                    ErrorStringIds.subscriptionActionLabel
                } else {
                    ErrorStringIds.purchaseActionLabel
                }
            }
            else -> ErrorStringIds.purchaseActionLabel // Default for loading/error states
        }
        val buttonText = stringResource(buttonTexts)

        // `onActionClick` receives no argument, so the handler must find the selected purchase by
        // its own means.
        AccentPrimaryButton(
            text = buttonText,
            onClick = info.onActionClick,
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .fillMaxWidth()
        )
    }
}

/**
 * Reads indices 0, 1 and 2 directly, so the list must hold at least three entries. A shorter list
 * throws `IndexOutOfBoundsException`, and any entries past the third are ignored.
 */
@Composable
private fun Purchases(
    purchases: List<PurchaseInfo>,
) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),

        ) {
        // True if any purchase carries an `originalPrice`. This single flag is passed as
        // `isSubscription` to all three cards, so they either all receive it or none do.
        val showOriginalPrice = purchases
            .any { data -> data.originalPrice != null }

        Row(
            modifier = Modifier
                .align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // Each card collects its own `selected` flow, so changing one card's selection
            // recomposes this row.
            val isSelected0 by purchases[0].selected
                .collectAsStateWithLifecycle()

            // Purchase 1
            Purchase(
                info = purchases[0],
                selected = isSelected0,
                isSubscription = showOriginalPrice,
                modifier = Modifier
                    .width(103.dp),
            )

            // Purchase 2, with the popular label when selected
            val isSelected1 by purchases[1].selected
                .collectAsStateWithLifecycle()
            // The middle card always gets `selected = false`. Its selection is shown only through
            // the holder's badge and frame, and the content is inset by the padding the holder
            // provides.
            PopularPurchaseHolder(
                isPopular = isSelected1,
                modifier = Modifier.width(103.dp),
            ) {
                Purchase(
                    info = purchases[1],
                    selected = false,
                    isSubscription = showOriginalPrice,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(it),
                )
            }

            // Purchase 3
            Purchase(
                info = purchases[2],
                selected = purchases[2].selected.collectAsStateWithLifecycle().value,
                isSubscription = showOriginalPrice,
                modifier = Modifier
                    .width(103.dp),
            )
        }
    }
}

/**
 * Both branches build the same column: a badge-styled text with identical padding above the
 * content. The non-popular branch uses empty text, so the card keeps the same height either way
 * and the bottom-aligned row does not jump when selection changes.
 */
@Composable
fun PopularPurchaseHolder(
    isPopular: Boolean,
    modifier: Modifier = Modifier,
    content: @Composable (PaddingValues) -> Unit,
) {
    if (isPopular) {
        // The caller's `modifier` goes through `BorderModifier.border` only in this branch; the
        // brand-colored background then fills the frame behind the badge.
        Column(
            modifier = BorderModifier
                .border(
                    modifier,
                    RoundedCornerShape(21.dp),
                )
                .background(ThemeColors.getBrandColorPrimary(MaterialTheme.colors)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(PurchaseStrings.popularLabel),
                modifier = Modifier.padding(top = 4.dp, bottom = 3.2.dp),
                color = ThemeColors.getMainBG(MaterialTheme.colors),
                style = TextStyles.badge(MaterialTheme.typography)
            )
            // The 1.dp padding insets the content inside the colored frame, letting the brand
            // color show as a thin edge around the card.
            content(PaddingValues(1.dp))
        }
    } else {
        Column(
            modifier = modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "",
                modifier = Modifier.padding(top = 4.dp, bottom = 3.2.dp),
                color = ThemeColors.getMainBG(MaterialTheme.colors),
                style = TextStyles.badge(MaterialTheme.typography)
            )
            // Keeps the same 1.dp inset as the popular branch, so the content size does not change
            // between the two states.
            content(PaddingValues(1.dp))
        }
    }
}

/**
 * Fixed 200.dp panel. The retry callback comes from the error state itself, not from the section
 * config.
 */
@Composable
private fun ErrorInfo(
    uiState: PurchasesErrorState,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .height(200.dp)
            .background(
                color = ThemeColors.getAlternativeBG(MaterialTheme.colors),
                shape = RoundedCornerShape(20.dp),
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            text = stringResource(PurchaseStrings.errorMessage),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            style = TextStyles.message(MaterialTheme.typography)
        )
        TextButton(
            onClick = uiState.onRetryClick,
            content = PurchasesSectionComposables.buttonLabel
        )
    }
}

/**
 * Mirrors the three-card layout with placeholders. The middle slot is always drawn as popular,
 * with a badge and a fixed 201.dp height, whatever the selection will be.
 */
@Composable
private fun Loading() {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,
    ) {
        Row(
            modifier = Modifier.align(Alignment.Center),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.Bottom
        ) {
            // Purchase 1
            LoadingPurchasePlaceholder(
                modifier = BorderModifier
                    .border(
                        Modifier.width(104.dp),
                        RoundedCornerShape(20.dp),
                    ),
            )

            // Purchase 2, with the popular label
            Column(
                modifier = BorderModifier
                    .border(
                        modifier = Modifier
                            .width(104.dp)
                            .height(201.dp),
                        shape = RoundedCornerShape(21.dp),
                    )
                    .background(ThemeColors.getBrandColorPrimary(MaterialTheme.colors))
                    .padding(bottom = 1.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(PurchaseStrings.popularLabel),
                    modifier = Modifier.padding(top = 4.dp, bottom = 3.2.dp),
                    color = ThemeColors.getMainBG(MaterialTheme.colors),
                    style = TextStyles.badge(MaterialTheme.typography)
                )
                // 102.dp inside a 104.dp column centered horizontally leaves 1.dp on each side.
                // Together with the column's 1.dp bottom padding, this matches the inset
                // `PopularPurchaseHolder` gives loaded content.
                LoadingPurchasePlaceholder(
                    modifier = Modifier
                        .width(102.dp)
                        .clip(RoundedCornerShape(20.dp)),
                )
            }

            // Purchase 3
            LoadingPurchasePlaceholder(
                modifier = BorderModifier
                    .border(
                        Modifier.width(104.dp),
                        RoundedCornerShape(20.dp),
                    ),
            )
        }
    }
}

/**
 * Card-shaped placeholder holding two shimmer blocks, 50.dp and 82.dp tall. Both the card
 * background and the shimmer colors follow the system dark-theme setting.
 */
@Composable
private fun LoadingPurchasePlaceholder(
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .background(
                if (isSystemInDarkTheme())
                    ThemeColors.brandAccent
                else
                    ThemeColors.getMainBG(MaterialTheme.colors),
            )
            .padding(horizontal = 12.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // `takeIf` yields the first literal when the system is in dark theme and null otherwise,
        // so the elvis operator falls back to the second literal.
        val shimmerColor1 = Color(
            0xFF37323F.takeIf {
                isSystemInDarkTheme()
            } ?: 0xFFF0EAF8,
        )
        // In dark theme the brand color at 30% alpha is composited over the opaque
        // `shimmerColor1`, producing an opaque tint. Light theme uses a fixed literal instead.
        val shimmerColor2 = if (isSystemInDarkTheme().not())
            Color(0xFFE4D0FF)
        else
            ThemeColors.getBrandColorPrimary(MaterialTheme.colors).copy(alpha = 0.3f)
                .compositeOver(shimmerColor1)
        ShimmerBox(
            modifier = Modifier
                .height(50.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            fixColor = shimmerColor1,
            startShimmerColor = shimmerColor2,
            imageSize = 200.dp
        )

        Spacer(modifier = Modifier.height(16.dp))

        ShimmerBox(
            modifier = Modifier
                .height(82.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            fixColor = shimmerColor1,
            startShimmerColor = shimmerColor2,
            imageSize = 200.dp
        )
    }
}
