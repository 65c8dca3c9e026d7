/*
 * Builds an exam setup screen in Compose: a top bar with a back action above a scrollable column
 * of settings, all driven by one ExamSetupInfo. Current values are read from info and every user
 * action goes straight back through info's callbacks, so these composables keep no selection state
 * of their own and only show a change once info's values change. Two number pickers and three
 * toggle cards come first, the last card revealing time chips while on, then a start button whose
 * label comes from a flow. An option counts as selected when it equals the current value.
 */
package app.core

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Entry point: safeDrawingPadding keeps the bar and content clear of system bars and cutouts, and
 * the back click is passed to the top bar unchanged.
 */
@Composable
fun InternalExamSetupScreen(
    info: ExamSetupInfo,
    onBackClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        TopBar(title = stringResource(ExamSetupStrings.screenTitle), onBackClick = onBackClick)
        Content(info)
    }
}

/**
 * Lays out the settings in a fixed order and wires each one to the matching value and callback on
 * info.
 */
@Composable
fun Content(info: ExamSetupInfo) {
    // The whole column scrolls, so on small screens the start button scrolls into view instead of
    // being clipped.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Spacer(modifier = Modifier.height(8.dp))

        // The highlighted circle is whichever option equals the current count; if the current
        // count is not among the options, no circle is highlighted.
        RectangleNumbersSetting(
            title = stringResource(ExamSetupStrings.questionCountTitle),
            numbers = info._questionsCountOptions,
            selected = info._questionsCount.value,
            onNumberClick = info.onQuestionsCountSelected
        )

        Spacer(modifier = Modifier.height(32.dp))

        RectangleNumbersSetting(
            title = stringResource(ExamSetupStrings.errorsCountTitle),
            numbers = info._errorsCountOptions,
            selected = info._errorsCount.value,
            onNumberClick = info.onErrorsCountSelected
        )

        Spacer(modifier = Modifier.height(32.dp))

        Text(
            modifier = Modifier.padding(start = 16.dp),
            text = stringResource(ExamSetupStrings.sectionTitle),
            style = MaterialTheme.typography.emphasized,
            color = MaterialTheme.colors.neutralPrimary
        )

        Spacer(modifier = Modifier.height(16.dp))

        // The shuffle, hints and time values are passed to parameters named shuffle, timer and
        // answer options in that order; the parameter names inside Settings do not match what they
        // carry.
        Settings(
            shuffleEnabled = info._shuffleAnswers.value,
            onShuffleClick = info.onShuffleAnswersToggled,

            timerEnabled = info._showHints.value,
            onTimerClick = info.onShowHintsToggled,

            answerOptionsEnabled = info._timeEnabled.value,
            onAnswerOptionsClick = info.onTimeToggled,
            selectedAnswerOption = info._time.value,
            answerOptions = info._timeOptions,
            onAnswerOptionSelected = info.onTimeSelected
        )

        Spacer(modifier = Modifier.height(32.dp))

        Spacer(modifier = Modifier.weight(1f))

        // collectAsStateWithLifecycle gathers the label flow only while the lifecycle is at least
        // STARTED and recomposes the button whenever a new value arrives.
        AccentPrimaryButton(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            text = info.textOnButton.collectAsStateWithLifecycle().value.text(),
            onClick = info.onStartClicked
        )

        Spacer(modifier = Modifier.height(24.dp))
    }
}

/**
 * Draws a title and a wrapping row of selectable number circles; FlowRow moves circles onto a new
 * line once they no longer fit the width.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun RectangleNumbersSetting(
    title: String,
    numbers: List<Int>,
    selected: Int,
    onNumberClick: (number: Int) -> Unit,
) {
    Text(
        modifier = Modifier.padding(start = 16.dp),
        text = title,
        style = MaterialTheme.typography.emphasized,
        color = MaterialTheme.colors.neutralPrimary
    )

    Spacer(modifier = Modifier.height(16.dp))

    FlowRow(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        // The click lambda captures the Int itself and ignores the string NumberCircle passes
        // back, so the callback always receives the number and never parsed text.
        numbers.forEach { number ->
            NumberCircle(
                text = number.toString(),
                selected = selected == number,
                onClick = { onNumberClick(number) }
            )
        }
    }
}

/**
 * Draws one 44dp round option; selection changes the fill, weight and colour, and clip comes
 * before background and clickable so both the fill and the ripple stay inside the circle.
 */
@Composable
private fun NumberCircle(
    text: String,
    selected: Boolean,
    onClick: (text: String) -> Unit
) {
    val backgroundColor = if (selected)
        MaterialTheme.colors.alternativeBG
    else
        Color.Transparent

    val textStyle = if (selected)
            MaterialTheme.typography.emphasized
    else
        MaterialTheme.typography.regular

    val textColor = if(selected)
        MaterialTheme.colors.brandColorPrimary
    else
        MaterialTheme.colors.neutralSecondary

    Box(
        modifier = Modifier
            .size(44.dp)
            .clip(CircleShape)
            .background(backgroundColor)
            .clickable { onClick(text) },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = text,
            style = textStyle,
            color = textColor
        )
    }
}

/**
 * Groups the three toggle cards; only the third takes extra content, a chip row of time options.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun Settings(
    shuffleEnabled: Boolean,
    onShuffleClick: () -> Unit,

    timerEnabled: Boolean,
    onTimerClick: () -> Unit,

    answerOptionsEnabled: Boolean,
    onAnswerOptionsClick: () -> Unit,
    selectedAnswerOption: String,
    answerOptions: List<String>,
    onAnswerOptionSelected: (timeOption: String) -> Unit,
) {

    ToggleSetting(
        title = stringResource(ExamSetupStrings.shuffleTitle),
        subtitle = stringResource(ExamSetupStrings.shuffleSubtitle),
        checked = shuffleEnabled,
        onClick = onShuffleClick
    )

    Spacer(modifier = Modifier.height(12.dp))

    ToggleSetting(
        title = stringResource(ExamSetupStrings.hintsTitle),
        subtitle = stringResource(ExamSetupStrings.hintsSubtitle),
        checked = timerEnabled,
        onClick = onTimerClick
    )

    Spacer(modifier = Modifier.height(12.dp))

    ToggleSetting(
        title = stringResource(ExamSetupStrings.timeTitle),
        subtitle = null,
        checked = answerOptionsEnabled,
        onClick = onAnswerOptionsClick
    ) {
        // The chips are shown only while the toggle is on; the fade runs together with
        // animateContentSize on the card, so the card height grows or shrinks smoothly instead of
        // jumping.
        AnimatedVisibility(
            visible = answerOptionsEnabled,
            enter = fadeIn(initialAlpha = 0f),
            exit = fadeOut(targetAlpha = 0f)
        ) {
            FlowRow(
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalArrangement = Arrangement.Top
            ) {
                // Each chip passes its raw option string to the callback, and selection compares
                // that same raw string, not the formatted label the chip displays.
                answerOptions.forEach { timeOption ->
                    TimeItem(
                        text = timeOption,
                        selected = selectedAnswerOption == timeOption,
                        onClick = onAnswerOptionSelected
                    )
                }
            }
        }
    }
}

/**
 * Draws a card whose whole surface and whose switch both call onClick, so a tap anywhere on the
 * card toggles it; content is placed below the title row.
 */
@Composable
private fun ToggleSetting(
    title: String,
    subtitle: String?,
    checked: Boolean,
    onClick: () -> Unit,
    content: @Composable () -> Unit = { }
) {
    // Modifier order matters: the outer padding sits outside the shadow, background fills the
    // clickable area, and the second padding insets the text inside the card.
    Column(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .examShadow(shape = RoundedCornerShape(20.dp))
            .clickable { onClick() }
            .background(
                if (isSystemInDarkTheme())
                    brandAccent
                else
                    MaterialTheme.colors.mainBG
            )
            .padding(16.dp)
            .fillMaxWidth()
            .animateContentSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Without a subtitle the title is centred against the switch; with one, both are aligned
        // to the top so the switch lines up with the title line.
        Row(
            verticalAlignment = if (subtitle.isNullOrBlank())
                        Alignment.CenterVertically else Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.regular,
                    color = MaterialTheme.colors.neutralPrimary
                )

                // A blank subtitle is treated like null, so no empty caption or extra 4dp gap
                // appears.
                if (!subtitle.isNullOrBlank()) {
                    Spacer(modifier = Modifier.height(4.dp))

                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.caption,
                        color = MaterialTheme.colors.neutralSecondary
                    )
                }
            }

            Spacer(modifier = Modifier.width(16.dp))

            // The switch's new checked value is ignored; both paths just call onClick, so the
            // caller decides the new state.
            ToggleSwitch(
                checked = checked,
                onCheckedChange = { onClick() }
            )
        }

        content.invoke()
    }
}

/**
 * Draws one pill-shaped time chip; RoundedCornerShape(50) gives 50 percent corners, so ends are
 * fully round at any width.
 */
@Composable
private fun TimeItem(
    text: String,
    selected: Boolean,
    onClick: (text: String) -> Unit
) {
    val backgroundColor = if (selected)
        MaterialTheme.colors.alternativeBG
    else
        Color.Transparent

    val textStyle = if (selected)
        MaterialTheme.typography.emphasized
    else
        MaterialTheme.typography.regular

    val textColor = if(selected)
        MaterialTheme.colors.brandColorPrimary
    else
        MaterialTheme.colors.neutralSecondary

    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(50))
            .background(backgroundColor)
            .clickable { onClick(text) }
            .padding(horizontal = 12.dp, vertical = 11.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // The option string is inserted into the timeItemFormat resource as its format argument,
        // so the displayed label can differ from the value sent back on click.
        Text(
            modifier = Modifier.align(Alignment.Center),
            text = stringResource(ExamSetupStrings.timeItemFormat, text),
            style = textStyle,
            color = textColor
        )
    }
}
