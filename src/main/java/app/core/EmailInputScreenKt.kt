/*
 * Builds the Compose screen where the user enters an email address. EmailInputScreen logs an
 * analytics event once, applies window insets and hands the EmailInputState to Content. Content
 * stacks a top-right tap target, a title, a subtitle, the EmailInput field, an optional ErrorText
 * and a next button. All state is read from EmailInputState: email and error through .value, while
 * setEmail, submit and skip are called on typing, on keyboard Done or the button, and on the
 * top-right tap. The error flag both shows ErrorText and disables the button.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

@Composable
fun Content(info: EmailInputState) {

    // scrollable content - footer needs to always be at the bottom of the screen
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(
                rememberScrollState()
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // remember keeps one interaction source across recompositions; with indication = null
        // below, tapping the box shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }

        // Aligned to End inside the centered column; the 24dp start padding versus 14dp end widens
        // the tap area toward the center more than toward the edge.
        Box(
            modifier = Modifier
                .align(Alignment.End)
                .clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = info.skip
                )
                .padding(
                    start = 24.dp,
                    top = 8.dp,
                    end = 14.dp,
                    bottom = 8.dp
                )
        ) {
            Text(
                text = stringResource(ErrorStringIds.back),
                color = AppColors.getNeutralSecondary(MaterialTheme.colors),
                style = TypographyStyles.body(MaterialTheme.typography)
            )
        }
        Spacer(Modifier.height(10.dp))

        Text(
            text = stringResource(OnboardingStringIds.title),
            modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
            color = AppColors.getNeutralPrimary(MaterialTheme.colors),
            style = TypographyStyles.title(MaterialTheme.typography),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(12.dp))

        Text(
            text = stringResource(OnboardingStringIds.subtitle),
            modifier = Modifier.padding(horizontal = 36.dp),
            color = AppColors.getNeutralPrimary(MaterialTheme.colors),
            style = TypographyStyles.body(MaterialTheme.typography),
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(28.dp))

        EmailInput(info)

        Spacer(Modifier.height(8.dp))

        // Reading error.value here means the message appears or disappears on recomposition
        // whenever the flag flips.
        if (info.error.value) {
            ErrorText()
        }

        Spacer(Modifier.height(12.dp))

        // The weighted spacer sits just before the button, so any height given to weighted
        // children lands above the button rather than below it.
        Spacer(Modifier.weight(1f))

        // enabled is the inverse of error, so a true flag disables this button; submit can still
        // be reached through the keyboard Done action in EmailInput.
        AccentPrimaryButton(
            text = stringResource(ErrorStringIds.next),
            onClick = info.submit,
            modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth(),
            enabled = !info.error.value
        )

        Spacer(Modifier.height(20.dp))
    }
}

@Composable
fun EmailInput(info: EmailInputState) {
    // Modifier order matters: the outer 16dp padding is a margin outside the rounded background,
    // while the inner 16dp by 11dp padding insets the text inside it.
    Box(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .background(
                color = AppColors.getAlternativeBG(MaterialTheme.colors),
                shape = RoundedCornerShape(16.dp)
            )
            .padding(
                horizontal = 16.dp,
                vertical = 11.dp
            )
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {

        // The field is controlled: it shows email.value and reports edits only through setEmail,
        // so if setEmail does not update email, typed characters never appear.
        BasicTextField(
            value = info.email.value,
            onValueChange = info.setEmail,
            modifier = Modifier
                .fillMaxWidth(),
            textStyle = TypographyStyles.body(MaterialTheme.typography)
                .copy(
                    color = AppColors.getNeutralPrimary(MaterialTheme.colors)
                ),
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                keyboardType = KeyboardType.Email,
                imeAction = ImeAction.Done
            ),
            keyboardActions = KeyboardActions(onDone = { info.submit() }),
            maxLines = 1,
        )

        // Placeholder
        if (info.email.value.isEmpty()) {
            // Drawn in the same Box as the field only while email is empty, so it disappears as
            // soon as the first character is entered.
            Text(
                text = "example@mail.com",
                modifier = Modifier.align(Alignment.CenterStart),
                color = AppColors.getNeutralSecondary(MaterialTheme.colors),
                style = TypographyStyles.body(MaterialTheme.typography)
            )
        }
    }
}

@Composable
fun EmailInputScreen(info: EmailInputState) {

    // Keyed on Unit, the effect runs once when the screen enters composition, not on each
    // recomposition; it runs again only if the screen leaves composition and returns.
    LaunchedEffect(Unit) { ExamAnalytics.instance.logEmailScreenOpened() }

    // safeDrawingPadding keeps the content clear of system bars, display cutouts and the on-screen
    // keyboard.
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Content(info)
    }
}

@Composable
fun ErrorText() {
    // Uses the theme's error color and caption style, with 18dp side padding.
    Text(
        text = stringResource(OnboardingStringIds.emailError),
        modifier = Modifier.padding(horizontal = 18.dp).fillMaxWidth(),
        color = MaterialTheme.colors.error,
        style = TypographyStyles.caption(MaterialTheme.typography)
    )
}
