/*
 * Renders a collapsible statistics card. StatsSection collects info.detailsInfo and info.mainInfo
 * with lifecycle awareness, shows a title and a stacked progress bar through Main, and shows or
 * hides the detail rows when the card is tapped. Main picks its title from whether the selected
 * tab is ClipFilter.Unviewed, and sizes up to three overlaid bar segments from the TabProgress
 * subtype. DetailsInfo and DetailsRow draw each row as a coloured dot, a label and a value pushed
 * to the far end. The expanded flag is held only by remember inside StatsSection.
 */
package app.core

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
fun StatsSection(info: StatsSectionInfo, modifier: Modifier = Modifier) {
    val details = info.detailsInfo.collectAsStateWithLifecycle().value
    // remember has no key, so this initial value is taken only at first composition. A card that
    // starts with rows starts expanded. Rows that arrive later do not expand it until the user
    // taps.
    var expanded by remember { mutableStateOf(details.rows.isNotEmpty()) }

    Column(
        modifier
            .examShadow(RoundedCornerShape(12.dp))
            .background(
                if (isSystemInDarkTheme()) ThemeColors.getBrandAccent()
                else ThemeColors.getMainBG(MaterialTheme.colors),
            )
            .clickable(remember { MutableInteractionSource() }, null) { expanded = !expanded }
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Row(
            Modifier.fillMaxWidth(),
        ) {
            Main(
                info.mainInfo.collectAsStateWithLifecycle().value,
                Modifier.weight(1f),
            )
            // The chevron appears only when there are rows to reveal, even though the card stays
            // tappable without it.
            AnimatedVisibility(details.rows.isNotEmpty()) {
                Icon(
                    Icons.Rounded.ChevronRight,
                    "expand/shrink",
                    Modifier.padding(start = 4.dp).size(20.dp).graphicsLayer {
                        // The two states rotate the chevron 180 degrees apart, so it points one
                        // way collapsed and the opposite way expanded.
                        rotationZ = if (expanded) 270f else 90f
                    },
                    ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                )
            }
        }
        AnimatedVisibility(expanded) { DetailsInfo(details) }
    }
}


@Composable
private fun Main(info: TotalInfo, modifier: Modifier = Modifier) {
    Column(modifier) {
        // The target is a Boolean, so the title animates only when switching between the Unviewed
        // tab and any other tab. Progress changes within the same kind of tab recompose the text
        // without the transition.
        AnimatedContent(
            info.selectedTab == ClipFilter.Unviewed,
            modifier = Modifier.fillMaxWidth(),
            label = "title",
        ) { target ->
            Column(Modifier.fillMaxWidth()) {
                // Both titles get the same "viewed/total" argument, for example "3/10" when 3 of
                // 10 are viewed. Only the Unviewed title is aligned to the end.
                Text(
                    if (target) stringResource(
                        ExamStrings.selectedTitle,
                        "${info.progress.viewed}/${info.progress.total}",
                    )
                    else stringResource(
                        ExamStrings.unselectedTitle,
                        "${info.progress.viewed}/${info.progress.total}",
                    ),
                    modifier = Modifier.conditional(target) { align(Alignment.End) },
                    color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                    style = MaterialTheme.typography.valueStyle,
                )
            }
        }
        Spacer(Modifier.height(4.dp))
        val progress = info.progress
        // Stacked bar: shares of the total drawn over each other, the unviewed share from the end.
        Box(
            Modifier.fillMaxWidth()
                .height(8.dp)
                .background(ThemeColors.getAlternativeBG(MaterialTheme.colors), RoundedCornerShape(50)),
        ) {
            // This segment is drawn first, so the segment after it paints over its start. For
            // Partial with extra=2, count=3 and total=10, this width is 0.5 and the next is 0.2.
            // The bar then shows the error colour from 0 to 0.2 and the success colour from 0.2 to
            // 0.5.
            Spacer(
                Modifier.fillMaxWidth(
                    animateFloatAsState(
                        when (progress) {
                            is TabProgress.FourToFive -> progress.count.toFloat() / progress.total
                            is TabProgress.Partial -> (progress.extra + progress.count).toFloat() / progress.total
                            else -> 0f
                        },
                        label = "four to five",
                    ).value,
                ).fillMaxHeight().background(ThemeColors.getSuccess(MaterialTheme.colors), RoundedCornerShape(50)),
            )
            // For Partial, only extra counts toward this segment, which overlays the start of the
            // success segment above. For ZeroToThree it is the only coloured share.
            Spacer(
                Modifier.fillMaxWidth(
                    animateFloatAsState(
                        when (progress) {
                            is TabProgress.ZeroToThree -> progress.count.toFloat() / progress.total
                            is TabProgress.Partial -> progress.extra.toFloat() / progress.total
                            else -> 0f
                        },
                        label = "zero to three",
                    ).value,
                ).fillMaxHeight().background(MaterialTheme.colors.error, RoundedCornerShape(50)),
            )
            // Aligned to CenterEnd so the unviewed share grows from the right edge instead of the
            // left. Each width goes through animateFloatAsState, so changing TabProgress subtypes
            // slides segments to or from zero rather than jumping.
            Spacer(
                Modifier.align(Alignment.CenterEnd).fillMaxWidth(
                    animateFloatAsState(
                        when (progress) {
                            is TabProgress.Unviewed -> progress.count.toFloat() / progress.total
                            else -> 0f
                        },
                        label = "unviewed",
                    ).value,
                ).fillMaxHeight().background(MaterialTheme.colors.primaryVariant, RoundedCornerShape(50)),
            )
        }
    }
}

@Composable
private fun DetailsInfo(details: DetailsInfo) {
    // The rows list is the content key, so the column animates only when the list compares unequal
    // to the previous one.
    AnimatedContent(details.rows, label = "detail rows") { rows ->
        Column {
            rows.forEach { row ->
                DetailsRow(row)
            }
        }
    }
}

@Composable
private fun DetailsRow(row: DetailsRowInfo) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 12dp circle filled with the row's indicator colour acts as its legend dot.
        Spacer(
            Modifier.size(12.dp)
                .background(row.indicatorColor.toColor(), CircleShape),
        )
        Spacer(Modifier.width(4.dp))
        Text(
            row.label.toText(),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            style = MaterialTheme.typography.labelStyle,
        )
        // The weighted spacer takes all leftover width, keeping the value at the row's end
        // whatever the label length.
        Spacer(Modifier.weight(1f))
        Text(
            row.value.toText(),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            style = MaterialTheme.typography.valueStyle,
        )
    }
}
