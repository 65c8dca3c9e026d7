/*
 * Builds a scrollable statistics screen with Compose: a gauge card showing a percentage, then a
 * card with a progress bar for each stat row, then an optional note. GeneralSection reads
 * graphValue, statsRows and note from GeneralSectionInfo. It passes the graph's StateFlow to
 * GeneralGraphCard, which collects it and hands the plain Int to Graph for drawing. Each
 * StatsRowInfo collects its own row's currentValue flow. Every flow is collected with
 * collectAsStateWithLifecycle inside the composable that shows it, so collection follows the
 * lifecycle of the hosting screen.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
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
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.StateFlow

/**
 * Draws a half-circle gauge with four layers: hatch lines clipped to the reached sector, a grey
 * track arc, a gradient progress arc, and a rotated icon as the needle. value is read as a
 * percentage, so progress = value / 100; for example, 50 gives 0.5 and a 90° sweep. The value is
 * not clamped here, so values outside 0..100 sweep or rotate past the half circle.
 */
@Composable
private fun Graph(value: Int) {
    val topHalfColor = AppColors.getAlternativeBG(MaterialTheme.colors)
    val bottomHalfColor = MaterialTheme.colors.primary.copy(alpha = 0.4f)
    val progress = value.toFloat() / 100f
    val icon = rememberVectorPainter(ImageVector.vectorResource(GraphIconRes.icon))

    // The 2:1 box suits a half circle whose diameter is the canvas width and whose radius is the
    // canvas height.
    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .aspectRatio(2f, true)
    ) {
        // Diagonal hatch lines spread evenly across the width
        val lineCount = (size.width + AppUtils.dpToPxFloat(75f)) / AppUtils.dpToPxFloat(10.73f)
        val diagLen = (size.width + AppUtils.dpToPxFloat(75f)) / lineCount
        val dashHeight = size.height
        val path = Path().apply {
            for (i in 0..lineCount.toInt()) {
                // Each line rises from the bottom edge at x − 75dp to the top edge at x, giving a
                // slant. Starting 75dp left of the canvas keeps the lower-left corner covered.
                moveTo(i * diagLen - AppUtils.dpToPxFloat(75f), dashHeight)
                lineTo(i * diagLen, 0f)
            }
        }
        // Sector covering the reached progress, minus the inner hole
        val topClip = Path().apply {
            moveTo(0f, size.height)
            arcTo(
                rect = Rect(0f, 0f, size.width, size.height * 2),
                startAngleDegrees = 180f,
                sweepAngleDegrees = 180f * progress,
                forceMoveTo = true
            )
            lineTo(size.width / 2f, size.height)
        }
        // This circle has radius height / 2 around the bottom centre. Subtracting it from the
        // slice leaves a ring band, so hatching never fills the inside of the gauge.
        val holeCutoutPath = Path().apply {
            addOval(Rect(Offset(size.width / 2, size.height), size.height / 2))
        }
        // op writes the difference back into topClip, so the clip below already excludes the hole.
        topClip.op(topClip, holeCutoutPath, PathOperation.Difference)
        // The hatch lines are drawn only inside the clipped band, so the hatched area grows with
        // progress.
        withTransform({ clipPath(topClip, ClipOp.Intersect) }) {
            drawPath(
                path = path,
                color = bottomHalfColor,
                style = Stroke(width = AppUtils.dpToPxFloat(3.58f))
            )
        }
        // The oval is 1.95 × height tall, so the arc's ends sit slightly above the canvas bottom
        // and leave room for the 12dp stroke.
        drawArc(
            color = topHalfColor,
            startAngle = -180f,
            sweepAngle = 180f,
            useCenter = false,
            size = size.copy(height = size.height * (2 - 0.05f)),
            style = Stroke(
                width = AppUtils.dpToPxFloat(12f),
                cap = StrokeCap.Round
            )
        )
        // The sweep is trimmed by 0.9°; for example, 50% draws 89.1°. The round caps still extend
        // past both ends. The gradient runs left to right across the drawn area.
        drawArc(
            brush = Brush.horizontalGradient(
                listOf(
                    Color(0xFFFA5732),
                    Color(0xFF6B2ABC)
                )
            ),
            startAngle = -180f,
            sweepAngle = 180f * (progress - 0.005f),
            useCenter = false,
            size = size.copy(height = size.height * (2 - 0.05f)),
            style = Stroke(
                width = AppUtils.dpToPxFloat(12f),
                cap = StrokeCap.Round
            )
        )
        // Needle icon rotated to the current progress
        withTransform({
            // The angle goes from −135° at 0% through −45° at 50% to 45° at 100%, a 180° span that
            // matches the arcs. The pivot is 12dp above the bottom centre.
            rotate(
                degrees = 180f * progress - 135,
                pivot = Offset(
                    size.width / 2f,
                    size.height - AppUtils.dpToPxFloat(12f)
                )
            )
            // Transforms apply in order, so this translation happens inside the rotated frame. The
            // icon point (12dp, 12dp) always lands on the pivot, whatever the angle.
            translate(
                left = (size.width / 2f) - AppUtils.dpToPxFloat(12f),
                top = size.height - AppUtils.dpToPxFloat(24f)
            )
        }) {
            // The painter is drawn at its intrinsic size without scaling, so the needle's size
            // comes from the vector resource.
            with(icon) {
                draw(intrinsicSize)
            }
        }
    }
}

/**
 * Card showing one stat: its title, "current/max" text, and a rounded bar filled in proportion to
 * current / maxValue.
 */
@Composable
private fun StatsRowInfo(stat: GeneralStatsRowInfo) {
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .examShadow(
                shape = RoundedCornerShape(20.dp)
            )
            .background(
                if (isSystemInDarkTheme()) {
                    // In dark theme the card uses the brand accent as background instead of the
                    // main background.
                    AppColors.getBrandAccent()
                } else AppColors.getMainBG(
                    MaterialTheme.colors
                )
            )
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        val current = stat.currentValue.collectAsStateWithLifecycle().value
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stat.title.resolve(), color = AppColors.getNeutralPrimary(
                    MaterialTheme.colors
                ), style = TypographyStyles.statTitle(
                    MaterialTheme.typography
                )
            )
            // For example, current 3 with maxValue 12 shows "3/12".
            Text(
                text = "$current/${stat.maxValue}", color = AppColors.getNeutralPrimary(
                    MaterialTheme.colors
                ), style = TypographyStyles.statValue(
                    MaterialTheme.typography
                )
            )
        }
        Spacer(modifier = Modifier.height(4.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .background(AppColors.getAlternativeBG(MaterialTheme.colors), RoundedCornerShape(50)),
            contentAlignment = Alignment.TopStart
        ) {
            // widthIn sets an 8dp minimum before the fraction applies, so a zero value still shows
            // a small pill. For example, 3 of 12 fills a quarter of the track.
            Spacer(
                modifier = Modifier
                    .fillMaxHeight()
                    .widthIn(8.dp)
                    .fillMaxWidth(current / stat.maxValue.toFloat())
                    .background(MaterialTheme.colors.primaryVariant, RoundedCornerShape(50))
            )
        }
    }
}

/**
 * Entry composable for the section. The column pads for the safe-drawing insets on the sides and
 * bottom only, plus an extra 20dp at the bottom; the top inset is not added here.
 */
@Composable
fun GeneralSection(info: GeneralSectionInfo) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(
                WindowInsets
                    .safeDrawing
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .add(WindowInsets(bottom = 20.dp))
                    .asPaddingValues()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(8.dp))
        // Only the StateFlow is passed on; collecting it happens inside the card.
        GeneralGraphCard(info.graphValue())
        Spacer(modifier = Modifier.height(12.dp))
        // Rows render in list order, each followed by an 8dp gap.
        info.statsRows().forEach {
            StatsRowInfo(it)
            Spacer(Modifier.height(8.dp))
        }
        // The note and its 32dp gap appear only when isAvailable is true.
        if (info.note().isAvailable) {
            Spacer(Modifier.height(32.dp))
            NoteSection(
                info.note(),
                modifier = Modifier
                    .padding(horizontal = 16.dp)
            )
        }
        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Gauge card: it collects the percentage, draws Graph, and shows a title with the value beneath
 * it.
 */
@Composable
private fun GeneralGraphCard(valueFlow: StateFlow<Int>){
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .examShadow(
                shape = RoundedCornerShape(20.dp)
            )
            .background(
                if (isSystemInDarkTheme()) {
                    AppColors.getBrandAccent()
                } else AppColors.getMainBG(
                    MaterialTheme.colors
                )
            )
            .padding(start = 22.dp, end = 22.dp, top = 26.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each new emission recomposes this card with the latest value for both the gauge and the
        // label.
        val value = valueFlow.collectAsStateWithLifecycle().value
        Graph(value)
        Spacer(modifier = Modifier.height(16.dp))
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(StatisticsStrings.title), color = AppColors.getNeutralPrimary(
                    MaterialTheme.colors
                ), style = TypographyStyles.graphTitle(
                    MaterialTheme.typography
                )
            )
            // For example, a value of 42 shows "42%" in 34sp bold.
            Text(
                text = "$value%", color = AppColors.getNeutralPrimary(
                    MaterialTheme.colors
                ), fontSize = 34.sp, fontWeight = FontWeight.Bold, lineHeight = 42.5.sp
            )
        }
    }
}
