/*
 * Builds a full-screen consent screen with the app icon, a heading, a subtitle, a policy sentence
 * with a tappable link and a continue button, and reports taps only through the three callbacks it
 * is given. An outer column paints the gradient background and keeps content inside the safe
 * drawing area. Inside it, a vertically scrolling column holds everything, so small screens can
 * still reach the button. Two weighted spacers share the free height 44:56 above and below the
 * header block, which places the header a little above centre.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

@Composable
fun PolicyScreen(iconClickable: Boolean, onNextClicked: () -> Unit, onPolicyClick: () -> Unit, onDevIconClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.getPurpleBackgroundGradient(MaterialTheme.colors))
            .safeDrawingPadding()
            .testTag("policyScreen"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Column(modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Paired with the 0.56 weight below, so the header block sits nearer the top than the
            // bottom.
            Spacer(Modifier.weight(0.44f))

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(ImageResIds.appIcon), contentDescription = "app icon",
                    modifier = Modifier
                        .size(178.dp)
                        .conditional(iconClickable) { clickable(onClick = onDevIconClick) }
                )
                Spacer(Modifier.height(20.dp))

                Text(stringResource(ErrorStringIds.heading), style = TypographyStyles.titleStyle(MaterialTheme.typography), color = AppColors.getWarmHighlight())
                Spacer(Modifier.height(12.dp))
                Text(
                    stringResource(OnboardingStringIds.subtitle),
                    modifier = Modifier.padding(horizontal = 56.dp),
                    textAlign = TextAlign.Center,
                    style = TypographyStyles.descriptionStyle(MaterialTheme.typography),
                    color = AppColors.getWarmHighlight().copy(alpha = 0.6f)
                )
            }

            Spacer(Modifier.weight(0.56f))

            Spacer(Modifier.height(16.dp))
            // Strings and colours are read here, outside the builder, because stringResource and
            // the theme lookups must run in the composable scope rather than inside
            // buildAnnotatedString's lambda.
            val policyPrefix = stringResource(OnboardingStringIds.policyPrefix)
            val warmColor = AppColors.getWarmHighlight()
            val center = TextAlign.Center
            val policyLinkText = stringResource(OnboardingStringIds.policyLink)
            val accentColor = AppColors.getAccentPrimary(MaterialTheme.colors)
            val annotatedString = buildAnnotatedString {
                pushStyle(ParagraphStyle(textAlign = center)) // apply centered paragraph align
                withStyle(style = SpanStyle(color = warmColor)) { append(policyPrefix) }
                // Only the text appended until the matching pop carries the "policy" tag, which
                // covers the link text and its leading space but not the prefix.
                pushStringAnnotation(tag = "policy", annotation = "")
                withStyle(style = SpanStyle(color = accentColor)) { append(" $policyLinkText") }
                // The first pop closes the string annotation and the second closes the centred
                // paragraph style, in reverse order of the pushes; withStyle already pops its own
                // span style.
                pop()
                pop()
            }
            ClickableText(
                text = annotatedString,
                style = TypographyStyles.policyTextStyle(MaterialTheme.typography),
                modifier = Modifier.padding(horizontal = 24.dp),
                onClick = { offset ->
                    annotatedString.getStringAnnotations("policy", offset, offset)
                        .firstOrNull()?.let { onPolicyClick() }
                }
            )
            Spacer(Modifier.height(24.dp))
            // The continue button forwards taps straight to onNextClicked, and its test tag lets
            // UI tests find it alongside the "policyScreen" tag.
            AccentPrimaryButton(stringResource(ErrorStringIds.continueLabel), onNextClicked, Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .testTag("continueButton"))
            Spacer(Modifier.height(20.dp))
        }
    }
}
