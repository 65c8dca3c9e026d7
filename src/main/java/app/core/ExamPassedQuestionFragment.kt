/*
 * Shows a Compose bottom sheet asking whether the exam was passed, records the answer, and acts on
 * it once the sheet finishes. Analytics events carry the day count from calculateDaysSincePass,
 * which is worked out again for each event. The answer buttons set passed and then call
 * onCloseClick, and the sheet's onFinished callback reads passed to pick the next screen. Each
 * coroutine runs in a scope newly created by ScopeFactory.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.fenromex.pdd.ui.screens.exampassed.ExamPassedActivity
import java.util.Date
import javax.inject.Inject

class ExamPassedQuestionFragment : BaseFragment() {
    /**
     * Written only by the confirm and dismiss actions and read only in onFinished. If onFinished
     * runs before either action sets it, it is still false and the help-dialog branch is taken.
     */
    private var passed = false

    @Inject
    lateinit var learningPlanRepository: LearningPlanRepository

    override fun inject(component: Any) =
        (component as ExamPassedQuestionFragmentInjector).injectExamPassedQuestionFragment(this)

    // Whole days between the exam date and today, or 0 when no exam date is stored.
    private suspend fun calculateDaysSincePass(): Int {
        // first() reads the flow's current value once and stops collecting. Both dates go through
        // truncateToDayMillis before subtracting, so the time of day within each date does not add
        // to the count.
        return learningPlanRepository.observeLastStudyDate().first()?.let { passDate ->
            val daysSincePass = AppUtils.wholeDays(
                AppUtils.truncateToDayMillis(Date()) - AppUtils.truncateToDayMillis(passDate)
            ).toInt()
            daysSincePass
        } ?: 0
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireActivity()).apply {
            // Runs each time the view is created, so a recreated view logs the shown event again.
            ScopeFactory.create(DispatcherProvider.dispatcher()).launch {
                ExamAnalytics.logExamPassedShown(calculateDaysSincePass())
            }

            setContent {
                ExamTheme {
                    BottomSheet(
                        false,
                        onFinished = {
                            ScopeFactory.create(DispatcherProvider.dispatcher()).launch {
                                // The daily state is updated before the goal flag is reset, all in
                                // one coroutine that runs separately from the navigation below.
                                learningPlanRepository.updateDailyState()
                                learningPlanRepository.resetDailyGoalFinished()
                            }
                            if (passed) {
                                // A confirmed pass opens ExamPassedActivity only in the pro
                                // flavor, and in either case the fragment still closes.
                                if (FlavorSelector.isProFlavor()) {
                                    ActivityHelper.openActivity(requireActivity(), ExamPassedActivity::class.java)
                                }
                            } else {
                                ActivityHelper.showDialog(ExamPassedHelpDialog(), requireActivity() as AppCompatActivity)
                            }
                            ActivityHelper.closeFragment(this@ExamPassedQuestionFragment)
                        }
                    ) { onCloseClick ->
                        ConfirmDialog(
                            dialogActions = DialogActions(
                                onConfirm = {
                                    passed = true
                                    onCloseClick()
                                    ScopeFactory.create(DispatcherProvider.dispatcher()).launch {
                                        // The day count is computed again when the answer is
                                        // given, not reused from the shown event.
                                        ExamAnalytics.logExamPassedAnswered(calculateDaysSincePass(), true)
                                    }
                                },
                                onDismiss = {
                                    passed = false
                                    onCloseClick()
                                    ScopeFactory.create(DispatcherProvider.dispatcher()).launch {
                                        ExamAnalytics.logExamPassedAnswered(calculateDaysSincePass(), false)
                                    }
                                }
                            )
                        )
                    }
                }
            }
        }
    }
}
