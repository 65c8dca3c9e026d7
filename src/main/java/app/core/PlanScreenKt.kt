/*
 * Builds a scrollable plan screen in Compose. PlanScreen wraps Content in ExamTheme, and Content
 * stacks a title, then the hint, agenda, progress, set-date hint and note sections, then action
 * buttons. Visibility of the hint, progress and set-date hint sections is collected from
 * PlanScreenInfo with collectAsStateWithLifecycle, so a new value recomposes the column. The
 * set-date hint and the change-date button both call onChangeDateClick, and only one of them is
 * shown at a time.
 */
package app.core

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/**
 * Insets from safeDrawingPadding are applied before the caller's values padding. A null
 * onSecondaryClick drops the second button. The note needs both showNote and the section's
 * isAvailable.
 */
@Composable fun Content(info: PlanScreenInfo, values: PaddingValues, onChangeDateClick: () -> Unit, onSecondaryClick: (() -> Unit)?, showNote: Boolean) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .safeDrawingPadding()
            .padding(values)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(19.dp))
        Text(
            text = stringResource(Res.string.your_plan_for_success),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.screenTitle,
        )
        // Together with the next spacer this leaves a 31dp gap (19 + 12) below the title.
        Spacer(modifier = Modifier.height(19.dp))
        Spacer(modifier = Modifier.height(12.dp))

        // Expand and fade share a 400ms delay, so both start together after the pause. The exit
        // uses default specs and starts at once.
        AnimatedVisibility(
            visible = info.hintSectionInfo.isVisible.collectAsStateWithLifecycle().value,
            enter = expandVertically(
                animationSpec = tween(delayMillis = 400)
            ) + fadeIn(
                animationSpec = tween(delayMillis = 400)
            ),
            exit = shrinkVertically() + fadeOut(),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.Start
            ) {
                PlanIcon(
                    planIconSectionInfo = info.hintSectionInfo,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
                // The spacer sits inside the animated block, so the 32dp gap collapses together
                // with the hint.
                Spacer(modifier = Modifier.height(32.dp))
            }
        }

        TodayAgendaSection(
            info = info.todayAgendaSectionInfo,
            modifier = Modifier.padding(horizontal = 16.dp),
        )

        // Each optional section brings its own leading 32dp spacer, so a hidden section leaves no
        // empty gap.
        if (info.progressSectionInfo.isVisible.collectAsStateWithLifecycle().value) {
            Spacer(modifier = Modifier.height(32.dp))

            ProgressSection(
                info = info.progressSectionInfo,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        // Set-date hint section; while shown it takes the place of the change-date button below
        val showSetDateHint = info.setDateHintSectionInfo.isVisible.collectAsStateWithLifecycle().value
        if (showSetDateHint) {
            Spacer(modifier = Modifier.height(32.dp))

            SetDateHintSection(
                onSetDateClick = onChangeDateClick,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
        }

        // showNote is a plain argument, and isAvailable is read directly rather than collected
        // from a flow.
        if (showNote && info.veygoSectionInfo.isAvailable) {
            Spacer(modifier = Modifier.height(32.dp))

            NoteSection(
                noteSectionInfo = info.veygoSectionInfo,
                modifier = Modifier.padding(horizontal = 16.dp),
                )
        }

        // This 32dp spacer is always present and separates the last visible section from the
        // buttons.
        Spacer(modifier = Modifier.height(32.dp))

        Spacer(modifier = Modifier.weight(1f))

        // Hide "Change Date" button when SetDateHintSection is visible
        if (!showSetDateHint) {
            // This button appears only while the set-date hint is hidden, so date change is
            // offered in exactly one place.
            AlternativeBgButton (
                text = stringResource(Res.string.change_date),
                onClick = onChangeDateClick,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
            )
        }

        // When onSecondaryClick is null, both the button and its 8dp spacer are left out.
        if (onSecondaryClick != null) {
            Spacer(modifier = Modifier.height(8.dp))
            AccentPrimaryButton(
                text = stringResource(Res.string.change_roadmap),
                onClick = onSecondaryClick,
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .fillMaxWidth(),
            )
        }

        // Bottom margin after the last button.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Passes every argument through unchanged. values defaults to zero padding, so only the
 * safe-drawing insets apply unless a caller adds more.
 */
@Composable fun PlanScreen(info: PlanScreenInfo, values: PaddingValues = PaddingValues(0.dp), onChangeDateClick: () -> Unit, onSecondaryClick: (() -> Unit)?, showNote: Boolean) {
    ExamTheme {
        Content(info = info, values = values, onChangeDateClick = onChangeDateClick, onSecondaryClick = onSecondaryClick, showNote = showNote)
    }
}
