/*
 * Drives a multi-page dialog for reporting a problem with one question. The init block builds
 * every page's labels and callbacks into formState, whose status state selects the visible page.
 * Choosing an issue submits a report and moves to the sending page. After a fixed delay it fires a
 * close event through liveData. setQuestion must be called before any report option is chosen.
 */
package app.core

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.screens.questionproblem.QuestionProblemReportException

class ReportViewModel(
    private val app: Application
) : AndroidViewModel(app) {

    /**
     * Emits Unit on each close request; it carries no data, so observers only react to the update
     * itself.
     */
    private val statusLive = MutableLiveData<Unit>()

    val liveData: LiveData<Unit> = statusLive

    fun onClose() {
        statusLive.value = Unit
    }

    val formState: ReportFormState

    init {
        // Each answer pairs a label with the action run when it is picked. The "other" options on
        // the media and text pages jump to the free-text page instead of reporting. That page's
        // next button closes the dialog without submitting.
        formState = ReportFormState(
            status = mutableStateOf(ReportStatus.Main),
            main = MainPageInfo(
                title = app.getString(StringIds.mainTitle),
                answers = listOf(
                    app.getString(StringIds.mainMediaOption) to { setStatus(ReportStatus.MediaProblem) },
                    app.getString(StringIds.mainTextsOption) to { setStatus(ReportStatus.TextsProblem) },
                    app.getString(StringIds.mainOtherOption) to { setStatus(ReportStatus.Other) }
                ),
                onCloseClick = ::onClose
            ),
            media = MediaProblemPageInfo(
                title = app.getString(StringIds.mediaTitle),
                answers = listOf(
                    app.getString(StringIds.mediaFirstIssue) to { submitReport(QuestionProblemReportException.Reason.FirstMediaIssue) },
                    app.getString(StringIds.mediaSecondIssue) to { submitReport(QuestionProblemReportException.Reason.SecondMediaIssue) },
                    app.getString(StringIds.mediaThirdIssue) to { submitReport(QuestionProblemReportException.Reason.ThirdMediaIssue) },
                    app.getString(StringIds.mediaOtherOption) to { setStatus(ReportStatus.Other) }
                ),
                onCloseClick = ::onClose
            ),
            texts = TextsProblemPageInfo(
                title = app.getString(StringIds.textsTitle),
                answers = listOf(
                    app.getString(StringIds.textsFirstIssue) to { submitReport(QuestionProblemReportException.Reason.FirstTextIssue) },
                    app.getString(StringIds.textsSecondIssue) to { submitReport(QuestionProblemReportException.Reason.SecondTextIssue) },
                    app.getString(StringIds.textsThirdIssue) to { submitReport(QuestionProblemReportException.Reason.ThirdTextIssue) },
                    app.getString(StringIds.textsOtherOption) to { setStatus(ReportStatus.Other) }
                ),
                onCloseClick = ::onClose
            ),
            other = OtherPageInfo(
                title = app.getString(StringIds.otherTitle),
                text = mutableStateOf(""),
                placeholder = app.getString(StringIds.otherHint),
                onTextChange = ::onUserInputChange,
                onSubmitClick = ::onSendClick,
                onNextClick = ::onClose
            ),
            sending = CloseOnlyPageInfo(
                title = app.getString(StringIds.sendingTitle),
                onCloseClick = ::onClose
            )
        )
    }

    /**
     * Declared after init, so it is set to null only after formState exists. This is harmless
     * because the callbacks run later, but the value stays null until setQuestion is called.
     */
    private var question: Question? = null

    fun onSendClick() {
        // Reports whatever is in the text field at click time, including an empty string.
        submitReport(QuestionProblemReportException.Reason.UserText(formState.other.text.value))
    }

    fun onUserInputChange(value: String) {
        formState.other.text.value = value
    }

    fun setStatus(status: ReportStatus) {
        formState.status.value = status
        // Entering Sending schedules an automatic close 2200 ms later; the coroutine ends with
        // viewModelScope if the model is cleared first.
        if (status == ReportStatus.Sending) {
            viewModelScope.launch {
                delay(SENDING_STATE_DELAY)
                onClose()
            }
        }
    }

    private fun submitReport(reason: QuestionProblemReportException.Reason) {
        // Throws NullPointerException if setQuestion was never called, before the status changes.
        QuestionProblemReportException.report(question!!, reason)
        setStatus(ReportStatus.Sending)
    }

    fun setQuestion(value: Question) {
        question = value
    }

}

/**
 * Milliseconds the sending page stays visible before the dialog closes itself.
 */
private const val SENDING_STATE_DELAY = 2200L
