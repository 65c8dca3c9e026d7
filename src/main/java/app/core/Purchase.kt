/*
 * Renders one selectable purchase option card from a PurchaseInfo, drawn as a full-width column
 * with a shadow and a 20dp rounded shape, whose click runs info.onClick. The top row depends on
 * the DurationSpec variant: a numeric value for a fixed duration, or a lifetime icon for an
 * infinite one, each followed by the duration name. Below it come the struck-through original
 * price (subscriptions only), the current price, a duration caption and, for subscriptions, a
 * savings badge slot. Fixed spacers of 16, 4 and 8dp separate the rows.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun Purchase(
    info: PurchaseInfo,
    selected: Boolean,
    isSubscription: Boolean,
    modifier: Modifier = Modifier,
) {
    // Dark theme paints the card with accentPrimaryLight, while light theme uses the theme's
    // mainBG colour.
    val isInDarkTheme = isSystemInDarkTheme()
    val backgroundColor = if (isInDarkTheme)
        accentPrimaryLight else MaterialTheme.colors.mainBG
    // indication = null removes the press ripple, and the remembered interaction source keeps one
    // instance across recompositions; the brand-coloured border block is passed to conditional
    // together with selected.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .examShadow(shape = RoundedCornerShape(20.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = info.onClick,
            )
            .conditional(selected) {
                // Uses the same 20dp corner radius as the shadow, so the outline follows the
                // card's outline.
                border(
                    width = 1.dp,
                    color = MaterialTheme.colors.brandColorPrimary,
                    shape = RoundedCornerShape(20.dp),
                )
            },
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(modifier = Modifier.height(16.dp))
        // Only the top element differs between the two branches; both end with the duration name
        // in body style.
        when (val durationTitle: DurationSpec = info.durationTitle) {
            is DurationSpec.FixedDuration -> {
                // The 29dp height here matches the 29dp icon in the infinite branch, so fixed and
                // lifetime cards line up.
                Text(
                    text = "${durationTitle.value}",
                    modifier = Modifier.height(29.dp),
                    color = MaterialTheme.colors.neutralPrimary,
                    style = MaterialTheme.typography.headline
                )
                Text(
                    text = durationTitle.durationName.text(),
                    color = MaterialTheme.colors.neutralPrimary,
                    style = MaterialTheme.typography.body
                )
            }
            is DurationSpec.InfiniteDuration -> {
                // The lifetime icon takes the place of the numeric value and is tinted with the
                // brand colour.
                Icon(
                    painter = painterResource(IconRes.lifetime),
                    contentDescription = "Lifetime",
                    modifier = Modifier.size(29.dp),
                    tint = MaterialTheme.colors.brandColorPrimary
                )
                Text(
                    text = durationTitle.durationName.text(),
                    color = MaterialTheme.colors.neutralPrimary,
                    style = MaterialTheme.typography.body
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))
        if (isSubscription) {
            // A null originalPrice becomes an empty string, so subscription cards still emit this
            // row even without a discount.
            val originalPriceText: String = info.originalPrice?.text().orEmpty()
            Text(
                text = originalPriceText,
                color = MaterialTheme.colors.neutralSecondary,
                style = MaterialTheme.typography.small,
                textDecoration = TextDecoration.LineThrough,
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = info.currentPrice.text(),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.body
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The caption drops to 11sp only when FlavorSelector reports the standard flavour;
        // otherwise the theme caption size is kept.
        var captionStyle: TextStyle = MaterialTheme.typography.caption
        captionStyle = when (FlavorSelector.isStandardFlavor()) {
            true -> captionStyle.copy(fontSize = 11.sp)
            false -> captionStyle
        }
        Text(
            text = info.durationDescription.text(),
            color = MaterialTheme.colors.neutralSecondary,
            style = captionStyle,
        )
        if (isSubscription) {
            Spacer(modifier = Modifier.height(8.dp))
            // With a non-null saveText, a badge is drawn on a fixed background colour with 8dp
            // rounded corners, using the light-theme neutral text colour in both themes.
            if (info.saveText != null) {
                Text(
                    text = info.saveText.text(),
                    modifier = Modifier
                        .background(
                            color = Color(0xFFFFC927),
                            shape = RoundedCornerShape(8.dp),
                        )
                        .padding(4.dp),
                    color = ThemeColors.neutralPrimaryLight,
                    style = MaterialTheme.typography.small
                )
            } else {
                // An empty text with the same 4dp padding and small style fills the badge slot, so
                // subscription cards with and without savings keep a similar height.
                Text(
                    text = "",
                    modifier = Modifier.padding(4.dp),
                    color = MaterialTheme.colors.neutralPrimary,
                    style = MaterialTheme.typography.small
                )
            }
        }
        // The 16dp bottom spacer matches the top one.
        Spacer(modifier = Modifier.height(16.dp))
    }
}
