/*
 * Builds the premium purchase screen as a scrolling list of banner, purchase options, feature
 * footer and user reviews, with a back and restore row and an optional loading overlay stacked
 * over it in a Box. BuyPremiumScreen takes the sections, the restore callback and the loading flow
 * from BuyPremiumScreenInfo, and passes the restore callback on to TopButtons. Later Box children
 * draw over earlier ones, so the order list, then buttons, then overlay decides what covers what.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun BuyPremiumScreen(
    info: BuyPremiumScreenInfo,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart,
    ) {
        // The safe drawing insets, used as content padding, let items scroll behind the system
        // bars while the first and last items rest clear of them.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = WindowInsets.safeDrawing.asPaddingValues(),
        ) {
            item {
                // Leaves room so the banner starts below the top button row, which floats over the
                // list and does not scroll with it.
                Spacer(Modifier.height(60.dp))

                PremiumBanner(
                    titleSectionInfo = info.titleSectionInfo,
                )
            }

            item {
                Spacer(Modifier.height(32.dp))

                PurchasesSection(
                    info = info.purchasesSectionInfo,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                )
            }

            item {
                Spacer(Modifier.height(32.dp))

                PremiumFooter(
                    info = info.featuresSectionInfo,
                )
            }

            // An empty list replaces the header and cards with a single NoReviews item.
            val reviewList = ReviewList().paddedReviews
            if (reviewList.isNotEmpty()) {
                item { ReviewsHeader() }
                items(reviewList.size) { index ->
                    val review = reviewList[index]
                    // Every card shows five stars, whatever the review holds. For the name "Ann
                    // Lee" the abbreviation is "AL". Extra spaces give empty pieces, which
                    // mapNotNull drops.
                    PlanCard(
                        info = ReviewInfo(
                            name = review.getName(),
                            // First letter of each space-separated word of the name
                            abbreviation = review.getName().split(" ").mapNotNull { it.firstOrNull()?.toString() }.joinToString(""),
                            date = review.getDate(),
                            stars = 5,
                            review = review.getText(),
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                    )
                    // The spacer sits inside each item, so the 12dp gap follows every card,
                    // including the last.
                    Spacer(Modifier.height(12.dp))
                }
            }
            else {
                item { NoReviews() }
            }
        }

        TopButtons(
            onBackClick = onBackClick,
            onRestoreClick = info.onRestoreClick,
        )

        // Collection pauses while the lifecycle is below started.
        val isLoading by info.loading.collectAsStateWithLifecycle()
        if (isLoading) {
            // Drawn last in the Box, so it covers both the list and the top buttons.
            FullScreenLoading(Modifier.fillMaxSize())
        }
    }
}

/**
 * Places the back icon at the start and a pill-shaped restore label at the end. safeDrawingPadding
 * keeps the row out of the system bars, since the row sits outside the list's padding.
 */
@Composable
fun TopButtons(
    onBackClick: () -> Unit,
    onRestoreClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .safeDrawingPadding()
            .padding(top = 4.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconButton(
            onClick = onBackClick,
            modifier = Modifier.padding(start = 4.dp),
        ) {
            BackIcon()
        }

        // Modifier order matters here. The end padding stays outside the pill. The clip with 50
        // percent corners rounds both the background and the click ripple. The last padding widens
        // the colored, tappable area around the text.
        Text(
            text = stringResource(ErrorStringIds.restore),
            modifier = Modifier
                .padding(end = 16.dp)
                .clip(RoundedCornerShape(50))
                .background(AppColors.getMainBG(MaterialTheme.colors))
                .clickable(onClick = onRestoreClick)
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = AppColors.getNeutralSecondary(MaterialTheme.colors),
            style = TypographyStyles.buttonText(MaterialTheme.typography),
        )
    }
}
