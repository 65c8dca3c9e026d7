/*
 * Builds a rounded, tappable banner card from a CustDevBannerInfo, with CustDevBannerGradient
 * painted behind it. A Column stacks the title and subtitle, and a button is overlaid at the
 * bottom of the same Box. The banner and the button both call the same callback.
 */
package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Clickable banner drawn over a diagonal gradient: a title (at most two lines,
 * ellipsized), a subtitle and a button anchored at the bottom start. Both the
 * banner and the button invoke [CustDevBannerInfo.onClick].
 */
@Composable
fun CustDevMenuBanner(info: CustDevBannerInfo) {
    // Modifier order matters here. The first padding lies outside the clip and acts as a margin.
    // The clip comes before clickable and drawBehind, so the ripple and the gradient stay inside
    // the rounded shape. The last padding insets only the content, not the gradient.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .clickable(onClick = info.onClick)
            .drawBehind { CustDevBannerGradient(this) }
            .padding(horizontal = 16.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // The Column's total height, made of its spacers plus the text, sets how tall the card is,
        // and the button is drawn over the Column's lower area rather than below it.
        Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Spacer(Modifier.height(20.dp))
            // A long title stops after two lines with an ellipsis, and the subtitle below it has
            // no line limit.
            Text(
                info.title,
                color = ThemeColors.warmHighlight,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TypographyStyles.titleStyle(MaterialTheme.typography),
            )
            Spacer(Modifier.height(4.dp))
            Text(
                info.subtitle,
                color = ThemeColors.warmHighlight,
                style = TypographyStyles.subtitleStyle(MaterialTheme.typography),
            )

            // Leaves room for the button anchored at the bottom.
            Spacer(Modifier.height(64.dp))
        }

        // The button aligns to the Box's bottom-start corner inside the inner horizontal padding,
        // 10dp above the card's bottom edge. RoundedCornerShape(50) means 50 percent corners,
        // which gives a pill shape.
        ExamComponents.AlternativeBgButton(
            info.buttonText,
            info.onClick,
            Modifier.align(Alignment.BottomStart).padding(bottom = 10.dp),
            RoundedCornerShape(50),
            TypographyStyles.buttonStyle(MaterialTheme.typography),
            PaddingValues(horizontal = 28.dp, vertical = 7.dp)
        )
    }
}
