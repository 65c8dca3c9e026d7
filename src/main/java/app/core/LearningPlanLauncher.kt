/*
 * Watches the repository's exam-passed flow and shows ExamPassedQuestionFragment on the given
 * activity, collecting in the supplied scope.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class LearningPlanLauncher(
    private val act: AppCompatActivity,
    private val learningPlanRepository: LearningPlanRepository,
    private val scope: CoroutineScope,
) {
    // Shows the fragment whenever the repository switches to true.
    fun launch() {
        // After the filter only true gets through, so distinctUntilChanged drops every later
        // value: false, true, false, true becomes a single true, and the fragment shows once per
        // collection.
        learningPlanRepository.observeExamPassed()
            .filter { it }
            .distinctUntilChanged()
            .onEach {
                ActivityHelper.showFragment(ExamPassedQuestionFragment(), act)
            }
            .launchIn(scope)
    }
}
