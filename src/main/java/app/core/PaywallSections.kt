/*
 * Holds the paywall's data holders and the composables that draw its parts from them.
 * TitleSectionInfo feeds the heading, FeaturesSectionInfo the feature rows and ReviewInfo each
 * review card, while PurchasesListConfig carries the product state and the link and button
 * callbacks. The defaults supply a fixed heading and a list stuck at loading whose callbacks do
 * nothing. The composables keep no state of their own; they read only their arguments,
 * MaterialTheme colours and typography, and resources. The last two helpers draw lines inside a
 * DrawScope.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The paywall's heading: what premium unlocks for the screen that opened it (PremiumStateFactory).
 */
data class TitleSectionInfo(val title: UiText, val subtitle: UiText) {
    companion object {
        /**
         * A fallback heading built from two fixed string resources.
         */
        val default = TitleSectionInfo(
            UiText.Resource(R.string.purchase_banner_title),
            UiText.Resource(R.string.purchase_banner_subtitle),
        )
    }
}

/**
 * The paywall's product list with its links and buy button (PurchasesSection).
 */
data class PurchasesListConfig(
    val uiState: StateFlow<PurchasesUiState>,
    val onTermsClick: () -> Unit,
    val onPrivacyClick: () -> Unit,
    val onActionClick: () -> Unit,
) {
    companion object {
        /**
         * Loading, with links and button that do nothing.
         */
        val default = PurchasesListConfig(MutableStateFlow(PurchasesUiState.PurchasesLoadingState), {}, {}, {})

        /**
         * Returns the same shared instance as the property. Its state is typed StateFlow, so it
         * stays at loading, and holders of this config cannot push another state through it.
         */
        fun default() = default
    }
}

/**
 * The image is decorative (no content description), so screen readers announce only the title and
 * subtitle.
 */
@Composable
fun PremiumBanner(titleSectionInfo: TitleSectionInfo) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_premium_banner),
            contentDescription = null,
            modifier = Modifier.size(96.dp),
        )
        Spacer(Modifier.height(16.dp))
        // TextAlign.Center is needed for titles that wrap; the column's alignment centres only the
        // text box, not the lines inside it.
        Text(
            text = titleSectionInfo.title.text(),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.headline,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = titleSectionInfo.subtitle.text(),
            color = MaterialTheme.colors.neutralSecondary,
            style = MaterialTheme.typography.body,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * What premium gives, one row a feature.
 */
@Composable
fun PremiumFooter(info: FeaturesSectionInfo) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // With an empty features list, the column holds only the trailing spacer.
        info.features.forEach { feature ->
            Row(verticalAlignment = Alignment.Top) {
                // Color.Unspecified turns off Icon's default tint, so each feature icon keeps its
                // own colours.
                Icon(
                    painter = painterResource(feature.icon),
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = Color.Unspecified,
                )
                Spacer(Modifier.width(16.dp))
                Column {
                    Text(
                        text = feature.title.text(),
                        color = MaterialTheme.colors.neutralPrimary,
                        style = MaterialTheme.typography.subtitleStyle,
                    )
                    Text(
                        text = feature.description.text(),
                        color = MaterialTheme.colors.neutralSecondary,
                        style = MaterialTheme.typography.captionStyle,
                    )
                }
            }
        }
        // spacedBy also puts 16dp between the last row and this spacer, so the gap below the last
        // feature is 16 + 16 = 32dp.
        Spacer(Modifier.height(16.dp))
    }
}

@Composable
fun ReviewsHeader() {
    // Padding of 32dp above and 12dp below separates the reviews from the section before and ties
    // the header to the cards after it.
    Text(
        text = stringResource(R.string.purchase_reviews_title),
        modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 32.dp, bottom = 12.dp),
        color = MaterialTheme.colors.neutralPrimary,
        style = MaterialTheme.typography.titleStyle,
    )
}

@Composable
fun NoReviews() {
    // fillMaxWidth lets the centred text sit in the middle of the full width rather than in a box
    // only as wide as the text.
    Text(
        text = stringResource(R.string.purchase_no_reviews),
        modifier = Modifier
            .fillMaxWidth()
            .padding(32.dp),
        color = MaterialTheme.colors.neutralSecondary,
        style = MaterialTheme.typography.body,
        textAlign = TextAlign.Center,
    )
}

/**
 * One review: the reviewer's initials, name, date, stars and text.
 */
@Composable
fun PlanCard(info: ReviewInfo, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so any size or spacing it sets lies outside the card.
    // clip precedes background, so the fill follows the 20dp corners.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colors.alternativeBG)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A 40dp circle: clip comes before background, so the brand colour fills a round
            // shape, not a square.
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(MaterialTheme.colors.brandColorPrimary),
                contentAlignment = Alignment.Center,
            ) {
                Text(text = info.abbreviation, color = warmHighlight, style = MaterialTheme.typography.labelStyle)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                Text(text = info.name, color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.emphasized)
                Text(text = info.date, color = MaterialTheme.colors.neutralSecondary, style = MaterialTheme.typography.captionStyle)
            }
        }
        Spacer(Modifier.height(8.dp))
        // One ★ per point of info.stars, so 4 gives ★★★★. Zero gives an empty line, and a negative
        // count makes repeat throw IllegalArgumentException.
        Text(text = "★".repeat(info.stars), color = Color(0xFFFFC927), style = MaterialTheme.typography.body)
        Spacer(Modifier.height(8.dp))
        Text(text = info.review, color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.body)
    }
}

@Composable
fun BackIcon() {
    // Unlike the decorative images, this icon has a content description, so assistive tools can
    // announce the back action.
    Icon(
        painter = painterResource(R.drawable.ic_arrow_back),
        contentDescription = stringResource(R.string.purchase_back),
        tint = MaterialTheme.colors.neutralPrimary,
    )
}

/**
 * The thin brand-coloured outline of a purchase card.
 */
object BorderModifier {
    /**
     * clip is chained after border, so it cuts only what is drawn inside to the same shape. The
     * caller's own modifier stays outside both.
     */
    @Composable
    fun border(modifier: Modifier, shape: Shape): Modifier =
        modifier
            .border(1.dp, MaterialTheme.colors.brandColorPrimary, shape)
            .clip(shape)
}

/**
 * These are composable because painterResource may only be called during composition.
 */
object TrialIcons {
    @Composable
    fun CloseIcon(): Painter = painterResource(R.drawable.ic_close)

    @Composable
    fun StartIcon(): Painter = painterResource(R.drawable.ic_trial_start)

    @Composable
    fun RightAngleIcon(): Painter = painterResource(R.drawable.ic_arrow_right)
}

/**
 * Must run inside a draw block such as Canvas or drawBehind, where DrawScope is the receiver. It
 * uses drawLine's default butt cap.
 */
fun DrawScope.drawColorLine(color: Color, start: Offset, end: Offset, strokeWidth: Float) =
    drawLine(color = color, start = start, end = end, strokeWidth = strokeWidth)

/**
 * Same as drawColorLine, but paints with a brush such as a gradient, and the caller picks the
 * stroke's end cap.
 */
fun DrawScope.drawBrushLine(brush: Brush, start: Offset, end: Offset, strokeWidth: Float, cap: StrokeCap) =
    drawLine(brush = brush, start = start, end = end, strokeWidth = strokeWidth, cap = cap)
