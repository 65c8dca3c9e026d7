package app.core

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** The page of the report-a-problem sheet that is shown. */
enum class ReportStatus { Main, MediaProblem, TextsProblem, Other, Sending }

/** The report-a-problem sheet: the page shown and each page's texts and actions. */
class ReportFormState(
    val status: MutableState<ReportStatus>,
    val main: MainPageInfo,
    val media: MediaProblemPageInfo,
    val texts: TextsProblemPageInfo,
    val other: OtherPageInfo,
    val sending: CloseOnlyPageInfo,
)

/** The free-text page: the typed [text], sent by [onSubmitClick]; [onNextClick] leaves without sending. */
class OtherPageInfo(
    val title: String,
    val text: MutableState<String>,
    val placeholder: String,
    val onTextChange: (String) -> Unit,
    val onSubmitClick: () -> Unit,
    val onNextClick: () -> Unit,
)

/** A page with a title and a close button only (the report is being sent). */
class CloseOnlyPageInfo(val title: String, val onCloseClick: () -> Unit)

/** The report-a-problem sheet, on the page its status names. */
@Composable
fun PageHeader(state: ReportFormState) {
    when (state.status.value) {
        ReportStatus.Main -> MainPage(state.main)
        ReportStatus.MediaProblem -> MediaProblemPage(state.media)
        ReportStatus.TextsProblem -> Column(Modifier.fillMaxWidth()) {
            PageHeader(state.texts.title, state.texts.onCloseClick)
            state.texts.answers.forEach { PageAction(it.first, it.second) }
            Spacer(Modifier.height(16.dp))
        }
        ReportStatus.Other -> OtherPage(state.other)
        ReportStatus.Sending -> Column(Modifier.fillMaxWidth()) {
            PageHeader(state.sending.title, state.sending.onCloseClick)
            Spacer(Modifier.height(16.dp))
        }
    }
}

/** A page's title with its close button. */
@Composable
fun PageHeader(title: String, onCloseClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp, top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, Modifier.weight(1f), color = MaterialTheme.colors.neutralPrimary, style = MaterialTheme.typography.emphasized)
        IconButton(onClick = onCloseClick) {
            Icon(painterResource(DrawableRes.ic_close), contentDescription = null, Modifier.size(20.dp))
        }
    }
}

/** One choice of a page. */
@Composable
fun PageAction(title: String, onClick: () -> Unit) {
    Text(
        title,
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        color = MaterialTheme.colors.neutralPrimary,
        style = MaterialTheme.typography.regular,
    )
}
