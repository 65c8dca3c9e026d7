/*
 * Compose pieces of the learning plan screens: the landing scaffold, the plan status card, the
 * insurance note, and the contents for the progress reset, the exam-passed question and the stage
 * question. Each reads only the texts and callbacks of the holder it is given, so taps go back to
 * whoever built that holder. The only state read here is PlanIcon's status flow. The nullable
 * callbacks of ScreenScaffoldContent decide which controls the landing screen shows.
 */
package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

/** The close icon of the plan's screens. */
@Composable
fun closeButtonContent() {
    // Tinted neutralPrimary, the same colour as the landing screen's title, and labelled for
    // accessibility with the literal text close.
    Icon(
        painter = painterResource(DrawableRes.ic_close),
        contentDescription = "close",
        tint = MaterialTheme.colors.neutralPrimary,
    )
}

/** The landing screen's actions: on to the date, on to the plan (when the host offers it), back. */
data class ScreenScaffoldContent(
    val onClickToDate: () -> Unit,
    val onClickToPlan: (() -> Unit)?,
    val onBackPress: (() -> Unit)?,
)

/** The learning plan's landing screen: what the plan gives and the way to the exam date. */
@Composable
fun ScreenScaffold(content: ScreenScaffoldContent, paddingValues: PaddingValues) {
    /**
     * The host's paddingValues are applied first and the safe drawing insets inside them, so both
     * the scaffold's bars and the system bars or cutouts stay clear.
     */
    Box(Modifier.fillMaxSize().padding(paddingValues).safeDrawingPadding()) {
        Column(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Leaves the top free for the close icon, which the Box draws later at its top-start
            // corner over this column.
            Spacer(Modifier.height(64.dp))
            Text(
                text = stringResource(Strings.plan_benefits_title),
                color = MaterialTheme.colors.neutralPrimary,
                style = MaterialTheme.typography.screenTitle,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = stringResource(Strings.plan_benefits_text),
                color = MaterialTheme.colors.neutralSecondary,
                style = MaterialTheme.typography.bodyStyle,
                textAlign = TextAlign.Center,
            )
            // Takes all the height left over and pushes the buttons to the bottom; the column
            // doesn't scroll, so on a short screen it shrinks to zero.
            Spacer(Modifier.weight(1f))
            AccentPrimaryButton(
                text = stringResource(Strings.plan_benefits_set_date),
                onClick = content.onClickToDate,
                modifier = Modifier.fillMaxWidth(),
            )
            // The later button and its 8dp gap appear only when the host passes onClickToPlan;
            // with null, nothing is left between the two spacers.
            content.onClickToPlan?.let { onClick ->
                Spacer(Modifier.height(8.dp))
                AlternativeBgButton(
                    text = stringResource(Strings.plan_benefits_later),
                    onClick = onClick,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            Spacer(Modifier.height(20.dp))
        }
        // Drawn after the column, so it lies on top at the Box's default top-start corner; a null
        // onBackPress hides it.
        content.onBackPress?.let { onBack ->
            IconButton(onClick = onBack, modifier = Modifier.padding(start = 4.dp)) { closeButtonContent() }
        }
    }
}

/** The plan card: whether today's goal fits the time left; tapping it sets the plan up again from today. */
@Composable
fun PlanIcon(planIconSectionInfo: HintSectionInfo, modifier: Modifier = Modifier) {
    // Any status other than NotEnoughTime, whatever PlanStatus value it is, shows the all-is-fine
    // text and the success colour.
    val status = planIconSectionInfo.status.collectAsStateWithLifecycle().value
    // Modifier order matters: clip before background rounds the colour, clickable after clip keeps
    // the ripple inside the corners, and padding last leaves the whole card tappable.
    Text(
        text = stringResource(
            if (status == PlanStatus.NotEnoughTime) Strings.plan_status_not_enough_time else Strings.plan_status_all_is_fine
        ),
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(if (status == PlanStatus.NotEnoughTime) MaterialTheme.colors.warningMuted else MaterialTheme.colors.successMuted)
            .clickable(onClick = planIconSectionInfo.onClick)
            .padding(16.dp),
        color = MaterialTheme.colors.neutralPrimary,
        style = MaterialTheme.typography.bodyStyle,
    )
}

/** The learner driver insurance note with its button. */
@Composable
fun NoteSection(noteSectionInfo: ComposeFlags, modifier: Modifier = Modifier) {
    // The same rounded 20dp card as the plan card, on the alternative background.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(MaterialTheme.colors.alternativeBG)
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(Strings.plan_note_title), color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.titleStyle)
        Text(stringResource(Strings.plan_note_text), color = MaterialTheme.colors.neutralSecondary, style = MaterialTheme.typography.bodyStyle)
        AccentPrimaryButton(text = stringResource(Strings.plan_note_button), onClick = noteSectionInfo.onClick)
    }
}

/** The sheet that offers to reset the progress before the plan starts. */
@Composable
fun ResetProgressScreen(progress: ResetProgress) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Spacer(Modifier.height(8.dp))
        // The first number is total minus available: with 800 questions and 300 available, the
        // title gets 500 and 800.
        Text(
            text = stringResource(
                Strings.plan_reset_title,
                progress.totalQuestions - progress.availableQuestions,
                progress.totalQuestions,
            ),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.titleStyle,
        )
        Text(stringResource(Strings.plan_reset_text), color = MaterialTheme.colors.neutralSecondary, style = MaterialTheme.typography.bodyStyle)
        // The accent button keeps the progress through onProgressCompleted; the plain one asks for
        // the reset through onResetProgressNeeded.
        AccentPrimaryButton(text = stringResource(Strings.plan_reset_keep), onClick = progress.onProgressCompleted, modifier = Modifier.fillMaxWidth())
        AlternativeBgButton(text = stringResource(Strings.plan_reset_confirm), onClick = progress.onResetProgressNeeded, modifier = Modifier.fillMaxWidth())
    }
}

/** The "did you pass the exam?" question: yes confirms, no dismisses. */
data class DialogActions(val onConfirm: () -> Unit, val onDismiss: () -> Unit)

/**
 * Two full-width buttons under the question, the accent one for yes; both callbacks come from the
 * DialogActions holder.
 */
@Composable
fun ConfirmDialog(dialogActions: DialogActions) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Spacer(Modifier.height(8.dp))
        Text(stringResource(Strings.exam_passed_question), color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.titleStyle)
        AccentPrimaryButton(text = stringResource(Strings.exam_passed_yes), onClick = dialogActions.onConfirm, modifier = Modifier.fillMaxWidth())
        AlternativeBgButton(text = stringResource(Strings.exam_passed_no), onClick = dialogActions.onDismiss, modifier = Modifier.fillMaxWidth())
    }
}

/** The "what is your main focus now?" question with one button a checklist stage. */
@Composable
fun CurrentStageQuestionContent(info: CurrentStageQuestionScreenInfo) {
    Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Spacer(Modifier.height(8.dp))
        Text(info.questionText, color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.titleStyle)
        // One button per entry of info.buttons, in list order; an empty list shows the question
        // alone.
        info.buttons.forEach { button ->
            AlternativeBgButton(text = button.text, onClick = button.onClick, modifier = Modifier.fillMaxWidth())
        }
    }
}
