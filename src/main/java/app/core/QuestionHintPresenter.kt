/*
 * Binds the hint views for one exam question. The regular hint's visibility is recomputed whenever
 * the hint-visibility flow emits or the answered LiveData changes. An optional Koap hint is
 * inflated into a holder, styled and made clickable so that it opens an external link. bindHint
 * should run once the view lifecycle exists, because both subscriptions are tied to it.
 * refreshHint reads every decision from the presenter's own state.
 */
package app.core

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.Locale
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.fenromex.pdd.util.KoapHelper

class QuestionHintPresenter(
    private val act: AppCompatActivity,
    private val viewLifecycleOwner: LifecycleOwner,
    private val testMode: TestMode,
    private val question: Question,
    private val testQuestionProgress: QuestionState,
    private val questionAlreadyAnswered: LiveData<Boolean>
) {
    /**
     * The hint is refreshed from two sources: the visibility flow, collected in the view
     * lifecycle scope, and the answered LiveData, tied to the view lifecycle. Both apply the same rule.
     */
    fun bindHint(hintLayout: ViewGroup, hintText: TextView) {
        // The emitted value is ignored, and refreshHint rereads the current state instead.
        testQuestionProgress.hintVisibility
            .onEach { refreshHint(hintText, this, hintLayout) }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        questionAlreadyAnswered.observe(viewLifecycleOwner) {
            refreshHint(hintText, this, hintLayout)
        }
    }

    fun showKoapHint(holder: ViewGroup) {
        // A null koapVisibility counts as hidden, just as false does.
        if (!FlavorSelector.isLiteFlavor() || testQuestionProgress.koapVisibility.value != true) return
        val koapHelper = KoapHelper.getInstance(act.applicationContext)
        val koapText = koapHelper.getKoapText(question.id)
        if (koapText.isNullOrBlank()) return
        // The layout is inflated without attaching, then added explicitly, so each call adds one
        // more hint view.
        val layoutHint = HintLayoutBinding.inflate(act.layoutInflater, holder, false)
        holder.addView(layoutHint.root)
        try {
            val koapProp = koapHelper.getHintByKoap(koapText)
            AppLogger.log("prop: $koapProp")
            // Spaces become non-breaking spaces, and each period gets U+FEFF appended.
            var str = koapText.replace(" ", "\u00A0").replace(".", ".\uFEFF")
            var start = 0
            if (!koapProp.isNullOrBlank()) {
                val hintTitle = koapProp.capitalize(Locale.current)
                str = "$hintTitle \u041a\u043e\u0410\u041f $str"
                // The spans then skip the title and its space. For example, a 5-character title
                // gives start 6, so only the label and the Koap text are underlined and colored.
                // Without a title, start stays 0 and the whole string is styled.
                start = hintTitle.length + 1
            }
            val stringBuilder = SpannableString(str)
            stringBuilder.setSpan(UnderlineSpan(), start, str.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val colorValue = if (AppUtils.isDarkTheme(holder.context)) {
                ThemeColors.getNeutralSecondaryDark().toArgb()
            } else {
                ThemeColors.getNeutralSecondaryLight().toArgb()
            }
            stringBuilder.setSpan(
                ForegroundColorSpan(colorValue),
                start,
                str.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            layoutHint.hintText.text = stringBuilder
        } catch (e: Exception) {
            layoutHint.hintText.text = koapText
        }
        // The listener is set in both the styled and the fallback case.
        layoutHint.hintText.setOnClickListener {
            openKoapLink(koapText, it)
        }
    }

    /**
     * showKoapHint reaches this only after its null-or-blank check, so the asserted value is
     * present.
     */
    private fun openKoapLink(koapText: String?, view: View) {
        ExternalLinks.openKoapApp(
            act,
            "https://play.google.com/store/apps/details?id=com.example.koapapp&referrer=utm_source%3Dexam_pdd%26utm_term%3Dticket_link%26utm_content%3Dticket_koap%26utm_campaign%3Dcross_app_promotion_ticket",
            koapText!!
        )
    }

    companion object {
        private fun refreshHint(
            hintText: TextView,
            presenter: QuestionHintPresenter,
            hintLayout: ViewGroup
        ) {
            // When the test mode has no hints, the hint is always hidden.
            val shouldShow = if (!presenter.testMode.hasHints) {
                false
            } else {
                // The LiveData is read only when the flow's value is false, and it must already
                // hold a value then.
                presenter.testQuestionProgress.hintVisibility.value ||
                    presenter.questionAlreadyAnswered.value!!
            }
            // The comment text is bound only when the hint is shown, so hiding it leaves the
            // previous text in place.
            if (shouldShow) {
                TicketLinkBinder.bind(presenter.act, hintText, presenter.question.comment)
            }
            AppUtils.setVisible(hintLayout, shouldShow)
        }
    }
}
