/*
 * Draws a clickable learning card from a flow of LearningSectionInfo, recomposing whenever the
 * flow emits. LearningSection collects the state and stacks a background image, LeftSide and
 * RightSide in one Box, passing the same info snapshot to each side. All taps go to callbacks
 * carried in the info: the card and the round button call onClick, the progress chip calls
 * onStatisticsClick and the streak badge calls onDailyStreakClick. Colors switch between a fixed
 * purple and theme colors depending on isSystemInDarkTheme.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow

/**
 * Public entry point of the card; callers provide state and handlers only through infoFlow.
 */
@Composable
internal fun LearningSection(
    infoFlow: StateFlow<LearningSectionInfo>
){
    // Collection follows the lifecycle, so values emitted while the screen is not active are not
    // collected, and each new value recomposes the card.
    val info by infoFlow.collectAsStateWithLifecycle()
    // Modifier order matters: padding comes first, so the 16dp margin lies outside the shadow and
    // click area, and the background comes after the height so it fills the whole card.
    // IntrinsicSize.Max gives the Box the taller child's height, which lets RightSide's
    // fillMaxHeight resolve to a bounded size.
    Box(
        modifier = Modifier.padding(horizontal = 16.dp)
            .examShadow(
                RoundedCornerShape(
                    20.dp
                )
            )
            .clickable { info.onClick() }
            .fillMaxWidth()
            .height(IntrinsicSize.Max)
                .background(
                    if (isSystemInDarkTheme()) Color(0xFF3F2A58)
                    else AppColors.getBrandColorPrimary(MaterialTheme.colors)
                ),
        contentAlignment = Alignment.TopStart
    ) {
        // Background image on the right side
        Image(
            painter = painterResource(Res.drawable.learning_background),
            contentDescription = null,
            modifier = Modifier.matchParentSize(),
            alignment = Alignment.CenterEnd
        )
        // Box draws children in order, so the text sits above the image.
        LeftSide(info)

        // Right side content
        RightSide(
            info = info,
            modifier = Modifier.fillMaxHeight()
                .padding(20.dp)
                .fillMaxHeight()
                .align(Alignment.TopEnd)
        )
    }
}

/**
 * Left column with the category, title and progress chip, padded 20dp from the card edge.
 */
@Composable
private fun LeftSide(
    info: LearningSectionInfo
){
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The category text is resolved during composition through resolve().
        Text(
            text = info.categoryText.resolve(),
            style = MaterialTheme.typography.titleStyle,
            color = AppColors.getNeutralSecondary(MaterialTheme.colors)
        )
        Spacer(modifier = Modifier.height(10.dp))

        Text(
            text = stringResource(IconResources.learningTitle),
            style = MaterialTheme.typography.subtitleStyle,
            color = MaterialTheme.colors.onPrimary,
        )
        // This 48dp gap sets most of the card's height, since the card is sized to its content.
        Spacer(modifier = Modifier.height(48.dp))
        // A positive count shows progress, e.g. 3 done of 10 gives "3/10" in progressFormat; zero
        // or a negative count shows the start label. Clip comes before clickable so the ripple
        // stays inside the pill, and padding comes last so it lies within the tap area.
        Text(
            text = if (info.completeQuestionsCount > 0) stringResource(IconResources.progressFormat, "${info.completeQuestionsCount}/${info.totalQuestionsCount}")
            else stringResource(IconResources.startLabel),
            modifier = Modifier
                .background(
                    color = MaterialTheme.colors.secondary,
                    shape = RoundedCornerShape(50)
                )
                .clip(RoundedCornerShape(50))
                .clickable { info.onStatisticsClick() }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            style = MaterialTheme.typography.chipStyle,
            color = if (isSystemInDarkTheme()) AppColors.getMainBG(MaterialTheme.colors) else AppColors.getWarmHighlight(),
        )
    }
}

/**
 * SpaceBetween places the badge at the top and the button at the bottom; this only spreads them
 * because the caller passes fillMaxHeight.
 */
@Composable
private fun RightSide(
    info: LearningSectionInfo,
    modifier: Modifier = Modifier){
    // Right side content

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.SpaceBetween,
        horizontalAlignment = Alignment.End
    ) {
        // Daily streak badge
        Row(
            modifier = Modifier
                .background(
                    color = if (isSystemInDarkTheme())
                        AppColors.getMainBG(MaterialTheme.colors)
                    else
                        AppColors.getBrandColorSecondary(MaterialTheme.colors),
                    shape = RoundedCornerShape(50)
                )
                .clip(RoundedCornerShape(50))
                .clickable {
                    // A tap on the badge runs only this handler, not the card's onClick.
                    info.onDailyStreakClick()
                }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Color.Unspecified keeps the drawable's own colors instead of tinting it.
            Icon(
                painter = painterResource(Res.drawable.statusIcon),
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = Color.Unspecified
            )
            Spacer(modifier = Modifier.width(4.dp))
            // Shows the raw streak number with no formatting.
            Text(
                text = info.dailyStreak.toString(),
                color = AppColors.getWarmHighlight(),
                style = MaterialTheme.typography.chipStyle
            )
        }

        // The button reuses the card's onClick. Zero content padding keeps the icon centered in
        // the 48dp circle, and null elevation removes the button shadow.
        Button(
            onClick = info.onClick,
            modifier = Modifier.size(48.dp),
            elevation = null,
            shape = CircleShape,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = MaterialTheme.colors.surface
            ),
            contentPadding = PaddingValues(0.dp)
        ){
            // The icon content comes from iconComposable, called inside the
            // LearningSectionSingletons scope.
            with(LearningSectionSingletons){iconComposable()}
        }
    }
}
