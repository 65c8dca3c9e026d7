/*
 * Shows a bottom-sheet screen for reporting a problem with one question. showQuestionProblem
 * stores the question id in default preferences, then adds this fragment over the activity's
 * content with a back-stack entry. onCreateView reads that id back, loads the question through the
 * injected provider and hands it to ReportViewModel. When the view model's liveData emits, the
 * sheet closes and its onFinished callback removes the fragment. The id reaches the fragment only
 * through preferences, so it must be saved before the fragment is shown.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.edit
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import com.exam.data.questions.questions.Question
import com.exam.data.remote_config.RemoteConfig
import javax.inject.Inject

class QuestionProblemFragment: BaseFragment()
{
    @Inject
    lateinit var questionsProvider: QuestionsProvider

    /**
     * Casts the component to QuestionProblemFragmentInjector, so any other component type throws
     * ClassCastException.
     */
    override fun inject(component: Any) =
        (component as QuestionProblemFragmentInjector).injectQuestionProblemFragment(this)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = ComposeView(requireActivity())

        val viewModel by viewModels<ReportViewModel>()
        viewModel.setQuestion(questionsProvider.getQuestion(getSavedQuestion(requireContext())))

        view.setContent {
            ExamTheme {
                BottomSheet(true, onFinished = { FragmentNavigation.close(this@QuestionProblemFragment) }) { onCloseClick ->
                    // Close the sheet once the view model reports that the problem was handled
                    LaunchedEffect(Unit) {
                        viewModel.liveData.observe(viewLifecycleOwner) {
                            onCloseClick()
                        }
                    }
                    PageHeader(viewModel.formState)
                }
            }
        }

        return view
    }



    companion object
    {
        // True only when the remote feature flag is on and the test mode is anything other than
        // UkVideosMode.
        fun isQuestionProblemEnabled(testMode: TestMode, remoteConfig: RemoteConfig) =
            remoteConfig.features().isQuestionProblemEnabled() && testMode != TestMode.UkVideosMode

        // Returns -1 when no question id has been saved yet.
        private fun getSavedQuestion(context: Context): Int = AppUtils.getDefaultPreferences(context)
            .getInt("pref_question_problem_saved_question", -1)
        private fun saveQuestion(context: Context, questionId: Int) = AppUtils.getDefaultPreferences(context).edit {
            putInt("pref_question_problem_saved_question", questionId)
        }

        fun showQuestionProblem(act: AppCompatActivity, fromQuestion: Question)
        {
            // Save question for later use
            saveQuestion(act.applicationContext, fromQuestion.id)

            val f = QuestionProblemFragment()

            (act as FragmentActivity).supportFragmentManager.beginTransaction()
                .add(android.R.id.content, f, QuestionProblemFragment::class.simpleName)
                .addToBackStack(QuestionProblemFragment::class.java.name).commitAllowingStateLoss()
        }
    }
}
