/*
 * Shows a progress screen: a card with a layered half-circle gauge and a "perfect / total" count,
 * a list of four confidence groups with their counts, and a full-width action button. The counts
 * come from flows on ProgressInfo, collected with the lifecycle and starting at 0. GraphCard and
 * Groups each collect the same flows separately. Tapping a group row calls info.onAnswer with that
 * row's Confidence, and the bottom button calls it with null. ProgressScreen stacks the top bar,
 * this content and the section from info.section in one column.
 */
package app.core

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

@Composable
private fun AboutButton(onClick: () -> Unit) {
    // AppIcons.aboutIcon() supplies the button's content lambda, so the icon and its styling come
    // from AppIcons rather than from this call.
    IconButton(
        onClick = onClick,
        content = AppIcons.aboutIcon()
    )
}

@Composable
private fun Content(info: ProgressInfo) {
    // Only the horizontal and bottom sides of the safe-drawing insets are padded here. The fixed
    // 16dp top and 20dp bottom are added on top of them, so the bottom gap is the system inset
    // plus 20dp.
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                WindowInsets.safeDrawing
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .add(WindowInsets(top = 16.dp, bottom = 20.dp))
                    .asPaddingValues()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        GraphCard(info)

        Spacer(Modifier.height(12.dp))

        Groups(info)

        Spacer(Modifier.height(16.dp))
        Spacer(Modifier.weight(1f))

        // The button passes null to onAnswer, while each group row passes its own Confidence.
        AccentPrimaryButton(
            text = stringResource(Strings.actionLabel),
            onClick = { info.onAnswer(null) },
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
        )
    }
}

@Composable
private fun Graph(
    knownPerfectFraction: Float,
    knownGoodFraction: Float,
    knownFraction: Float
) {
    // Each colour here matches the dot colour of the same group row in Groups, so an arc and its
    // row share a colour.
    val colors = MaterialTheme.colors
    val bgColor = AppColors.getAlternativeBG(colors)
    val perfectColor = AppColors.getSuccess(colors)
    val goodColor = AppColors.getWarning(colors)
    val knownColor = AppColors.getAccentPrimary(colors)
    // aspectRatio 2 makes the canvas twice as wide as it is tall, which is the box of a half
    // circle.
    Canvas(
        Modifier
            .fillMaxSize()
            .padding(horizontal = 22.dp, vertical = 26.dp)
            .aspectRatio(2f, matchHeightConstraintsFirst = true)
    ) {
        // The four arcs start at -180°, the left end, and sweep clockwise over the top. The oval
        // is 1.95 times the canvas height, so only its upper half falls inside the canvas. Each
        // coloured sweep is a running total: the Know arc covers all three fractions, the good arc
        // covers perfect plus good, and the perfect arc covers perfect alone, so each group shows
        // as its own band. For example, with perfect 0.2, good 0.1 and known 0.3, the sweeps are
        // 107.1°, 53.1° and 35.1°.
        val strokeWidth = 12.dp.toPx()
        // Half-circle arcs drawn on top of each other; each later arc covers the start of the previous one
        drawArc(
            color = bgColor,
            startAngle = -180f,
            sweepAngle = 180f,
            useCenter = false,
            size = size.copy(height = size.height * 1.95f),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
        // The 0.005 taken from each sum shortens the arc by 0.9°. coerceAtLeast(0f) stops a zero
        // count from producing a negative sweep.
        drawArc(
            color = knownColor,
            startAngle = -180f,
            sweepAngle = 180f * (knownPerfectFraction + knownGoodFraction + knownFraction - 0.005f).coerceAtLeast(0f),
            useCenter = false,
            size = size.copy(height = size.height * 1.95f),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
        drawArc(
            color = goodColor,
            startAngle = -180f,
            sweepAngle = 180f * (knownPerfectFraction + knownGoodFraction - 0.005f).coerceAtLeast(0f),
            useCenter = false,
            size = size.copy(height = size.height * 1.95f),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
        drawArc(
            color = perfectColor,
            startAngle = -180f,
            sweepAngle = 180f * (knownPerfectFraction - 0.005f).coerceAtLeast(0f),
            useCenter = false,
            size = size.copy(height = size.height * 1.95f),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        )
    }
}

@Composable
private fun GraphCard(info: ProgressInfo) {
    // The dark-theme check picks the brand accent as the card background, and the same rule is
    // used for the group rows.
    val colors = MaterialTheme.colors
    Box(
        Modifier
            .padding(horizontal = 16.dp)
            .height(193.dp)
            .fillMaxWidth()
            .examShadow(RoundedCornerShape(20.dp))
            .background(
                if (isSystemInDarkTheme()) AppColors.getBrandAccent()
                else AppColors.getMainBG(colors)
            ),
        contentAlignment = Alignment.TopStart
    ) {
        // Until each flow emits, the value is 0, so the first frame can show an empty gauge and "0
        // / total".
        val knownPerfectCount = info.knownPerfectCount.collectAsStateWithLifecycle(initialValue = 0)
        val knownGoodCount = info.knownGoodCount.collectAsStateWithLifecycle(initialValue = 0)
        val knowCount = info.knownCount.collectAsStateWithLifecycle(initialValue = 0)
        // Each fraction is count divided by info.total, so 30 out of 120 becomes 0.25, a 45° band
        // before the 0.9° trim.
        Graph(
            knownPerfectCount.value.toFloat() / info.total,
            knownGoodCount.value.toFloat() / info.total,
            knowCount.value.toFloat() / info.total
        )
        // The count text is aligned to the bottom centre of the box, so it sits inside the opening
        // of the half-circle gauge.
        Column(
            Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = knownPerfectCount.value.toString(),
                    color = AppColors.getSuccess(colors),
                    style = TextStyle(
                        fontSize = 34.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = TypographyStyles.numberFontFamily(),
                        lineHeight = 42.5.sp
                    )
                )
                Spacer(Modifier.width(1.dp))
                // The top padding lowers the smaller "/ total" text so it lines up visually with
                // the larger count beside it.
                Text(
                    modifier = Modifier.padding(top = 4.dp),
                    text = "/ ${info.total}",
                    color = AppColors.getNeutralSecondary(colors),
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = TypographyStyles.numberFontFamily(),
                        lineHeight = 28.8.sp
                    )
                )
            }
            // This caption uses the same string and success colour as the perfect row in Groups.
            Text(
                text = stringResource(Strings.progressLabel),
                color = AppColors.getSuccess(colors),
                style = TypographyStyles.descriptionStyle(MaterialTheme.typography)
            )
        }
    }
}

@Composable
private fun GroupItem(
    color: Color,
    label: String,
    count: Int,
    onClick: () -> Unit
) {
    // clickable comes after the background and before the inner padding, so the whole padded card,
    // not just its text, responds to taps.
    val colors = MaterialTheme.colors
    Row(
        Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .examShadow(RoundedCornerShape(12.dp))
            .background(
                if (isSystemInDarkTheme()) AppColors.getBrandAccent()
                else AppColors.getMainBG(colors)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The Spacer, clipped to a circle and filled with the group colour, serves as the coloured
        // dot for the row.
        Spacer(
            Modifier
                .size(12.dp)
                .clip(CircleShape)
                .background(color)
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = label,
            color = AppColors.getNeutralPrimary(colors),
            style = TypographyStyles.groupLabelStyle(MaterialTheme.typography)
        )
        // The weighted spacer takes all leftover width, pushing the count to the end of the row.
        Spacer(Modifier.weight(1f))
        Text(
            text = "$count",
            color = AppColors.getNeutralPrimary(colors),
            style = TypographyStyles.groupValueStyle(MaterialTheme.typography)
        )
    }
}

@Composable
private fun Groups(info: ProgressInfo) {
    val colors = MaterialTheme.colors
    Column(
        Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Each row collects its flow on its own, separately from GraphCard, and both start at 0.
        GroupItem(
            color = AppColors.getSuccess(colors),
            label = stringResource(Strings.progressLabel),
            count = info.knownPerfectCount.collectAsStateWithLifecycle(initialValue = 0).value,
            onClick = { info.onAnswer(Confidence.KnowPerfect) }
        )
        GroupItem(
            color = AppColors.getWarning(colors),
            label = stringResource(Strings.goodLabel),
            count = info.knownGoodCount.collectAsStateWithLifecycle(initialValue = 0).value,
            onClick = { info.onAnswer(Confidence.KnowGood) }
        )
        // The Know row uses the accent colour, matching the graph arc for the same count.
        GroupItem(
            color = AppColors.getAccentPrimary(colors),
            label = stringResource(Strings.knowLabel),
            count = info.knownCount.collectAsStateWithLifecycle(initialValue = 0).value,
            onClick = { info.onAnswer(Confidence.Know) }
        )
        // Don't-know has no arc in Graph, so its share shows only as the uncovered background arc.
        GroupItem(
            color = AppColors.getNeutralSecondary(colors),
            label = stringResource(Strings.dontKnowLabel),
            count = info.dontKnowCount.collectAsStateWithLifecycle(initialValue = 0).value,
            onClick = { info.onAnswer(Confidence.DontKnow) }
        )
    }
}

@Composable
fun ProgressScreen(
    info: ProgressInfo,
    onBackClick: () -> Unit
) {
    Column(
        Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(
            title = stringResource(Strings.title),
            actions = { AboutButton(info.onAboutClick) },
            onBackClick = onBackClick
        )
        Content(info)
        // The section is placed last in the column, below the top bar and the content.
        ProgressSection(info.section)
    }
}
