/*
 * Draws a progress strip with a pin, a marker icon and two end labels, and wraps it in a titled
 * card with a highlighted value line. ProgressSection lays out the title and the card, which holds
 * ProgressCanvas and the value text. ProgressCanvas collects the fraction and label state flows of
 * ProgressSectionInfo and paints everything on one 55dp-tall Canvas. Fractions are treated as
 * shares of the canvas width, so 0.5 puts a mark at the middle. The strip is a rounded 8dp band at
 * y 26dp to 34dp. The pin, the labels and the marker are drawn outside its clip.
 */
package app.core

import android.graphics.BlurMaskFilter
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StampedPathEffectStyle
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.VectorPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.math.abs

/**
 * Collects the flows with lifecycle awareness, so new values trigger recomposition and a redraw of
 * the canvas.
 */
@Composable
fun ProgressCanvas(info: ProgressSectionInfo) {
    val textMeasurer = rememberTextMeasurer()

    // Tekst stringy
    val valueText = stringResource(ProgressStrings.pinLabel)

    // Czcionki
    val typography = MaterialTheme.typography
    // The value label and the side labels share one style; the side labels get neutralColor
    // applied when they are drawn.
    val valueFont = TypographyStyles.labelStyle(typography)
    val labelFont = TypographyStyles.labelStyle(typography)

    // Ikona rakiety
    val rocket: VectorPainter = rememberVectorPainter(
        image = ImageVector.vectorResource(ProgressIcons.marker)
    )

    // Kolory
    val colors = MaterialTheme.colors
    val bgStrip       = AppColors.getAlternativeBG(colors)
    val colorExceeded = colors.error
    val progressColor = AppColors.getBrandColorSecondary(colors)
    val neutralColor  = AppColors.getNeutralSecondary(colors)
    val primaryColor  = AppColors.getNeutralPrimary(colors)

    // Stany z info
    val maxFraction     = info.maxFraction.collectAsStateWithLifecycle().value
    // maxFraction positions the marker and sets the fill length when there is no current value;
    // currentFraction drives the pin and the dashed segment.
    val currentFraction = info.currentFraction.collectAsStateWithLifecycle().value

    val leftLabelText = info.leftLabel.collectAsStateWithLifecycle().value.text()
    val rightLabelText = info.rightLabel.collectAsStateWithLifecycle().value.text()

    Canvas(
        modifier = Modifier
            .fillMaxWidth()
            .height(55.dp)
    ) {
        // When the dashed line runs forward, its start is pulled back by this amount, so the first
        // stamp overlaps the end of the fill by 4dp.
        val headWidth = dpToPx(4f)

        // Ksztalt stempla dla linii miedzy wartosciami
        val tp = Path().apply {
            // The stamp is a chevron 6.5dp wide and 8dp tall, with its point at x=0 and y=4dp; it
            // is repeated every 5.5dp along the dashed segment.
            moveTo(0f, dpToPx(4f))
            lineTo(dpToPx(4f), 0f)
            lineTo(dpToPx(6.5f), 0f)
            lineTo(dpToPx(2.7f), dpToPx(4f))
            lineTo(dpToPx(6.5f), dpToPx(8f))
            lineTo(dpToPx(4f), dpToPx(8f))
            close()
        }

        // Obszar przyciecia paska postepu
        val clipping = Path().apply {
            // The 4dp corner radius equals half the band's height, so both ends of the strip are
            // fully rounded.
            addRoundRect(
                RoundRect(
                    rect = Rect(
                        offset = Offset(0f, dpToPx(26f)),
                        size = Size(size.width, dpToPx(8f))
                    ),
                    cornerRadius = CornerRadius(dpToPx(4f), dpToPx(4f))
                )
            )
        }

        // Everything drawn in this block is cut to the band. The fill uses min(current, max) when
        // there is a current value and max otherwise. Example: with max 0.8, a current of 0.3
        // fills 0.3 of the width, a current of 0.9 fills 0.8, and a current of 0 fills 0.8.
        clipPath(clipping) {
            // --------------------------------
            // 1) Tlo
            // --------------------------------
            drawRect(
                color   = bgStrip,
                topLeft = Offset(0f, dpToPx(26f)),
                size    = Size(size.width, dpToPx(8f))
            )
            // 1a) Pasek postepu
            drawRect(
                color   = progressColor,
                topLeft = Offset(0f, dpToPx(26f)),
                size    = Size(
                    size.width * (if (currentFraction > 0f) minOf(currentFraction, maxFraction) else maxFraction),
                    dpToPx(8f)
                )
            )

            // 1b) --------------------------------
            // Linia miedzy currentFraction a maxFraction
            // --------------------------------
            val start = currentFraction
            val end   = maxFraction
            // With no current value (zero or below), there is no gap or overshoot to show.
            if (start > 0f) {
                // The segment only counts as behind the target while start is strictly less than
                // end; equal values take the exceeded colour and the bottom edge.
                val color = if (start < end) {
                    progressColor
                } else {
                    colorExceeded
                }
                val lineY = if (start < end) dpToPx(26f) else dpToPx(34f)
                // Example on a 300px-wide canvas: current 0.3 and max 0.8 give a line at the top
                // edge from 90px minus 4dp to 240px. Current 0.9 and max 0.8 give a line at the
                // bottom edge from 270px back to 240px.
                val lineStartX = if (start < end) start * size.width - headWidth else start * size.width

                // Translate keeps every chevron upright. Rotate turns each stamp with the path
                // direction, so on a backward (overshoot) line the chevrons face the other way.
                drawLine(
                    color       = color,
                    start       = Offset(lineStartX, lineY),
                    end         = Offset(end * size.width, lineY),
                    strokeWidth = dpToPx(8f),
                    pathEffect  = PathEffect.stampedPathEffect(
                        shape   = tp,
                        advance = dpToPx(5.5f),
                        phase   = 0f,
                        style   = if (start < end) StampedPathEffectStyle.Translate else StampedPathEffectStyle.Rotate
                    )
                )
            }
        }



        // --------------------------------
        // 2) Pin
        // --------------------------------
        if (currentFraction > 0f && abs(currentFraction - maxFraction) > 0.01f) {
            // The pin is skipped when there is no current value or when it is within 0.01 of
            // maxFraction. This keeps it off the marker, so 0.795 against 0.8 draws no pin.
            val x = currentFraction * size.width
            // The stem runs from the dot at 5dp down to the band's bottom edge at 34dp and turns
            // the error colour once current passes max.
            drawLine(
                color = if (currentFraction > maxFraction) colorExceeded else progressColor,
                start = Offset(x, dpToPx(5f)),
                end = Offset(x, dpToPx(34f))
            )
            drawCircle(
                color = if (currentFraction > maxFraction) colorExceeded else progressColor,
                radius = dpToPx(2.5f),
                center = Offset(x, dpToPx(5f))
            )
            // DRAW VALUE LABEL
            val pinLabelResult = textMeasurer.measure(text = valueText, style = valueFont)
            // The label goes right of the pin with a 5dp gap, unless it would not fit. Example:
            // width 300, x 270 and a 60px label leave 30px of space, so xOffset is -65 and the
            // label starts at 205.
            val textWidth = pinLabelResult.size.width.toFloat()
            val spaceRight = size.width - x
            val xOffset = if (spaceRight < textWidth) {
                -textWidth - dpToPx(5f)
            } else {
                dpToPx(5f)
            }
            // The label sits at the top of the canvas, level with the pin's dot.
            drawText(
                textLayoutResult = pinLabelResult,
                color            = primaryColor,
                topLeft          = Offset(x + xOffset, 0f)
            )
        }

        // --------------------------------
        // 3) Labele lewy i prawy
        // --------------------------------
        // 3a) Lewy label
        drawText(
            textMeasurer = textMeasurer,
            text         = leftLabelText,
            topLeft      = Offset(0f, dpToPx(40f)),
            style        = labelFont.copy(color = neutralColor)
        )

        // 3b) Prawy label
        val measuredMax = textMeasurer.measure(
            text  = rightLabelText,
            style = labelFont
        )

        // Right-aligns the right label with the canvas edge. Example: width 300 and a text width
        // of 80 start it at 220; the left label sits at x=0 on the same 40dp line.
        val maxX = size.width - measuredMax.size.width
        drawText(
            textLayoutResult = measuredMax,
            color            = neutralColor,
            topLeft          = Offset(
                x = maxX.toFloat(),
                y = dpToPx(40f)
            )
        )

        // --------------------------------
        // 4) Rakieta
        // --------------------------------
        // 4a) Poswiata za rakieta
        val glowPaint = Paint().apply {
            // The blur needs the Android framework paint, so the mask filter and ARGB colour are
            // set on asFrameworkPaint.
            asFrameworkPaint().apply {
                val r = 12.dp         // promien rozmycia
                if (r != 0.dp) {
                    maskFilter = BlurMaskFilter(r.toPx(), BlurMaskFilter.Blur.NORMAL)
                }
                color = overlayStrong.toArgb()
            }
        }

        // Drawn through drawContext.canvas because this overload takes a Paint, which carries the
        // blur. The oval is 20dp square, centred horizontally on the target x and vertically at
        // 32dp.
        drawContext.canvas.drawOval(
            rect = Rect(
                offset = Offset(maxFraction * size.width - dpToPx(10f), dpToPx(22f)),
                size   = Size(dpToPx(20f), dpToPx(20f))
            ),
            paint = glowPaint
        )

        // 4b) Rakieta
        val translateX = maxFraction * size.width - dpToPx(8f)
        // The icon's top-left sits 8dp left of the target x and at the glow's top.
        val translateY = dpToPx(22f)

        // The rocket is drawn after the glow so it stays on top, at the vector's intrinsic size
        // within the translated origin.
        translate(left = translateX, top = translateY) {
            with(rocket) {
                draw(size = intrinsicSize)
            }
        }
    }
}

/**
 * Lays out the section title, a 12dp gap, then a shadowed card with 16dp inner padding. The card
 * holds the canvas, a 16dp gap and the formatted value.
 */
@Composable
fun ProgressSection(
    info: ProgressSectionInfo,
    modifier: Modifier = Modifier
) {

    val typography: Typography = MaterialTheme.typography
    // The secondary brand colour highlights part of the value text, matching the progress fill on
    // the canvas.
    val progressColor          = AppColors.getBrandColorSecondary(MaterialTheme.colors)
    val primaryColor           = AppColors.getNeutralPrimary(MaterialTheme.colors)

    val sectionNameText = stringResource(ProgressStrings.sectionTitle)

    Column(
        modifier            = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(
            text  = sectionNameText,
            color = primaryColor,
            style = TypographyStyles.titleStyle(typography)
        )

        Spacer(Modifier.height(12.dp))

        // The card background is brandAccent in dark theme and the main background otherwise.
        // Padding comes after background, so the background also covers the padded area.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .examShadow(
                    shape = RoundedCornerShape(20.dp),
                    color = overlaySoft
                )
                .background(
                    if (isSystemInDarkTheme()) brandAccent
                    else AppColors.getMainBG(MaterialTheme.colors)
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ProgressCanvas(info)

            Spacer(Modifier.height(16.dp))

            // valueLabel is collected here rather than in ProgressCanvas, so its changes recompose
            // only this part of the card.
            val formattedValue = info.valueLabel.collectAsStateWithLifecycle().value.text()
            HighlightedText(
                text   = formattedValue,
                highlightColor = progressColor,
                textStyle = TypographyStyles.valueStyle(typography)
                    .copy(color = primaryColor)
            )
        }
    }
}
