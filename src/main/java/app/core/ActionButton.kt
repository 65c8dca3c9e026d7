/*
 * Provides shared Compose building blocks: two flat pill-shaped buttons that differ in background
 * and text colour, a full-screen loading overlay, and two text composables that turn '|'-delimited
 * input into styled spans. GradientText and HighlightedText split the text into (segment,
 * highlighted) pairs the same way and differ only in the span style they apply, so a change to the
 * markup rules must be made in both.
 */
package app.core

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

/**
 * Flat pill button in the accent colour; when disabled it switches to a fixed lighter background
 * and the text stays warmHighlight. Because textStyle carries its own colour, that colour takes
 * precedence over the button's content colour; a caller style without a colour falls back to
 * warmHighlight.
 */
@Composable
fun AccentPrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(50),
    textStyle: TextStyle = MaterialTheme.typography.buttonTextStyle.copy(color = warmHighlight),
    contentPadding: PaddingValues = PaddingValues(horizontal = 28.dp, vertical = 13.dp),
    enabled: Boolean = true,
) {
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = MaterialTheme.colors.accentPrimary,
        contentColor = warmHighlight,
        disabledBackgroundColor = Color(0xffE8A094),
        disabledContentColor = warmHighlight,
    )
    // elevation = null removes the shadow in every state.
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        elevation = null,
        shape = shape,
        colors = buttonColors,
        contentPadding = contentPadding,
    ) {
        Text(text = text, style = textStyle)
    }
}

/**
 * Same shape and padding as AccentPrimaryButton on the alternativeBG background, with no enabled
 * flag, so it is always clickable. Its text colour comes from textStyle rather than from
 * buttonColors.
 */
@Composable
fun AlternativeBgButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = RoundedCornerShape(50),
    textStyle: TextStyle = MaterialTheme.typography.buttonTextStyle.copy(color = MaterialTheme.colors.neutralPrimary),
    contentPadding: PaddingValues = PaddingValues(horizontal = 28.dp, vertical = 13.dp),
) {
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = MaterialTheme.colors.alternativeBG,
    )
    Button(
        onClick = onClick,
        modifier = modifier,
        elevation = null,
        shape = shape,
        colors = buttonColors,
        contentPadding = contentPadding,
    ) {
        Text(text = text, style = textStyle)
    }
}

@Composable
fun FullScreenLoading(
    modifier: Modifier = Modifier,
) {
    // The empty handler consumes back presses for as long as the overlay is composed, so the user
    // cannot navigate away during loading.
    BackHandler(onBack = {})
     Box(
         modifier = modifier
             .fillMaxSize()
             .clickable(
                 interactionSource = remember { MutableInteractionSource() },
                 indication = null,
                 onClick = {},
             )
             .background(color = Color.Black.copy(alpha = 0.4f)),
         contentAlignment = Alignment.TopStart,
    ) {
        // Explicit Center alignment overrides the Box's TopStart default.
        CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
    }
}

@Composable
fun GradientText(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
) {
    // Each '|' toggles between plain and highlighted segments
    val result = mutableListOf<Pair<String, Boolean>>()
    // Builds (text, highlighted) pairs. For "Get |Pro| now", "Get " fills a plain pair. The first
    // '|' sees plain and opens ("",true), which "Pro" fills. The second '|' opens ("",false). The
    // result is ("Get ",false), ("Pro",true), (" now",false). A leading '|' starts highlighted,
    // text without '|' yields one plain pair, and empty text yields no pairs. The '|' characters
    // are never output.
    text.forEach { currentChar ->
        if (currentChar == '|') {
            val lastType = result.lastOrNull()?.second ?: false
            if (lastType) {
                result.add(Pair("", false))
            } else {
                result.add(Pair("", true))
            }
        } else {
            val currentString = result.lastOrNull()?.first ?: ""
            val currentIsHighlight = result.lastOrNull()?.second ?: false
            // Replaces the last pair with the extended string; for the first character there is
            // none, so a new plain pair is started.
            result.removeLastOrNull()
            result.add(Pair(currentString + currentChar, currentIsHighlight))
        }
    }
    val annotatedString = buildAnnotatedString {
        result.forEach { (string, isHighlight) ->
            if (isHighlight) {
                // The brush paints highlighted glyphs with a gradient between the two colours;
                // plain segments keep textStyle's colour.
                withStyle(
                    style = SpanStyle(
                        brush = Brush.linearGradient(
                            colors = listOf(
                                Color(0xffFA5732),
                                Color(0xff6B2ABC),
                            ),
                        ),
                    ),
                ) {
                    append(string)
                }
            } else {
              append(string)
            }
        }
    }
    Text(
        text = annotatedString,
        modifier = modifier,
        style = textStyle,
    )
}

@Composable
fun HighlightedText(
    text: String,
    textStyle: TextStyle,
    modifier: Modifier = Modifier,
    highlightColor: Color = MaterialTheme.colors.accentPrimary,
) {
    // Each '|' toggles between plain and highlighted segments
    val result = mutableListOf<Pair<String, Boolean>>()
    // Segmentation matches GradientText, e.g. "a|b" gives ("a",false), ("b",true); consecutive '|'
    // leave an empty segment that adds nothing.
    text.forEach { currentChar ->
        if (currentChar == '|') {
            val lastType = result.lastOrNull()?.second ?: false
            if (lastType) {
                result.add(Pair("", false))
            } else {
                result.add(Pair("", true))
            }
        } else {
            val currentString = result.lastOrNull()?.first ?: ""
            val currentIsHighlight = result.lastOrNull()?.second ?: false
            result.removeLastOrNull()
            result.add(Pair(currentString + currentChar, currentIsHighlight))
        }
    }
    val annotatedString = buildAnnotatedString {
        result.forEach { (string, isHighlight) ->
            if (isHighlight) {
                // Highlighted segments override only the colour; every other attribute comes from
                // textStyle.
                withStyle(
                    style = SpanStyle(
                        color = highlightColor,
                    ),
                ) {
                    append(string)
                }
            } else {
                append(string)
            }
        }
    }
    Text(
        text = annotatedString,
        style = textStyle,
        modifier = modifier,
    )
}
