/*
 * Builds an about screen with a fixed top bar and a scrolling body. The body shows the app icon,
 * the title, an optional tagline, the version and, at the bottom, source attribution that depends
 * on the app flavor. AboutAppScreen passes its info down to Content, and Content passes the
 * platform URI handler down to AdditionalInfo. In the lite and standard flavors, ClickableInfoText
 * turns a click into a URL string and hands it to that handler, which opens it.
 */
package app.core

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

/**
 * Only the Content part scrolls, so the TopBar stays in place while the body moves.
 */
@Composable
fun AboutAppScreen(info: AboutAppInfo, onBackClick: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBar(
            title = stringResource(AboutAppStrings.screenTitle),
            onBackClick = onBackClick
        )

        // weight(1f) gives Content all the height the TopBar leaves free, which bounds the
        // viewport that verticalScroll works within.
        Content(
            info = info,
            modifier = Modifier.weight(1f)
        )
    }
}

@Composable
private fun Content(info: AboutAppInfo, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(
                WindowInsets.safeDrawing
                    .only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)
                    .add(WindowInsets(bottom = 24.dp))
                    .asPaddingValues()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(56.dp))
        Image(
            painter = painterResource(AppIcons.appIcon),
            contentDescription = "icon",
            modifier = Modifier.size(160.dp)
        )

        Spacer(modifier = Modifier.height(16.dp))
        Text(
            text = stringResource(ErrorStringIds.appTitle),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            style = TextStyles.titleStyle(MaterialTheme.typography)
        )

        // The tagline and its 8dp spacer appear only in the premium flavor, so the other flavors
        // go straight from the title to the version.
        if (FlavorSelector.isPremiumFlavor()) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = "Complete DVSA resivion materials",
                color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
                style = TextStyles.bodyStyle(MaterialTheme.typography)
            )
        }

        Spacer(modifier = Modifier.height(16.dp))
        // The version text is built by inserting info.version into the versionFormat string
        // resource.
        Text(
            text = stringResource(AboutAppStrings.versionFormat, info.version),
            color = ThemeColors.getNeutralSecondary(MaterialTheme.colors),
            style = TextStyles.bodyStyle(MaterialTheme.typography)
        )
        // This fixed gap gives a minimum space before the attribution, whatever size the weighted
        // spacer below ends up with.
        Spacer(modifier = Modifier.height(24.dp))

        Spacer(modifier = Modifier.weight(1f))
        // The bound reference to openUri means each clicked link URL goes straight to the platform
        // URI handler.
        AdditionalInfo(onLinkClick = LocalUriHandler.current::openUri)
    }
}

@Composable
private fun AdditionalInfo(onLinkClick: (String) -> Unit) {
    Column(
        modifier = Modifier.padding(horizontal = 36.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Attribution of the question source depends on the app flavor
        when {
            // The when branch takes the first flavor check that returns true. If no check matches,
            // no attribution is shown.
            FlavorSelector.isLiteFlavor() -> {
                val text = buildAnnotatedString {
                    append("Официальные экзаменационные билеты предоставлены ")
                    // The "URL" annotation and the accent colour cover only the link label,
                    // because pop() closes the annotation. Text appended after pop() is not a
                    // link.
                    pushStringAnnotation(tag = "URL", annotation = "https://www.gibdd.ru/")
                    withStyle(SpanStyle(color = ThemeColors.getAccentPrimary(MaterialTheme.colors))) { append("gibdd.ru") }
                    pop()
                    append(" (категории АВМ).\nС изменениями от 01.09.2023")
                }

                ClickableInfoText(text, onLinkClick)
            }
            FlavorSelector.isStandardFlavor() -> {
                val text = buildAnnotatedString {
                    append("Oficjalne pytania dostarczone przez ")
                    // Here the string ends with the link label, so nothing follows pop().
                    pushStringAnnotation(tag = "URL", annotation = "https://www.gov.pl/web/infrastruktura/jak-uzyskac-prawo-jazdy")
                    withStyle(SpanStyle(color = ThemeColors.getAccentPrimary(MaterialTheme.colors))) { append("www.gov.pl") }
                    pop()
                }

                ClickableInfoText(text, onLinkClick)
            }
            // The premium attribution is plain Text with no annotation, so clicking it does
            // nothing.
            FlavorSelector.isPremiumFlavor() -> {
                Text(
                    text = "The Driver and Vehicle Standards Agency (DVSA) has given permission for " +
                            "the reproduction of Crown copyright material. DVSA does not accept responsibility " +
                            "for the accuracy of the reproduction.",
                    color = MaterialTheme.colors.onSurface,
                    textAlign = TextAlign.Center,
                    style = TextStyles.bodyStyle(MaterialTheme.typography)
                )
            }
        }
    }
}

@Composable
private fun ClickableInfoText(text: AnnotatedString, onLinkClick: (String) -> Unit) {
    // The body style is copied so that its colour and alignment can be overridden, while its other
    // typography settings are kept.
    ClickableText(
        text = text,
        style = TextStyles.bodyStyle(MaterialTheme.typography).copy(
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            textAlign = TextAlign.Center
        ),
        onClick = { offset ->
            // Only clicks on a "URL" annotated span are forwarded
            text.getStringAnnotations(tag = "URL", start = offset, end = offset)
                .firstOrNull()?.let { annotation ->
                    onLinkClick(annotation.item)
                }
        }
    )
}
