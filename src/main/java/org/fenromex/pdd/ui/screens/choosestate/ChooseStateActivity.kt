/*
 * Lets the user pick a US state and then applies that choice across the app. The screen is shown,
 * and once the view model's selected-state flow emits a non-null value, the activity does several
 * things in order. It resets state-dependent data if the state changed, saves the new state and
 * switches the flavor. It then reports the database name to analytics, reimports questions,
 * optionally starts an exam, and closes. Callers must launch it through start so the "from" extra
 * exists.
 */
package org.fenromex.pdd.ui.screens.choosestate

import android.app.Activity
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.exam.feature.services.changestate.presentation.ChooseStateViewModel
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.Firebase
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import app.core.ChooseStateScreen
import app.core.ClipRepository
import app.core.DatabaseHelper
import app.core.ExamAnalytics
import app.core.ExpressHelper
import app.core.FavoriteQuestionsManager
import app.core.FlavorSelector
import app.core.LearningPlanRepository
import app.core.QuestionImporter
import app.core.QuestionsProvider
import app.core.Region
import app.core.StateStore
import app.core.StatsRepository
import app.core.TestLauncher
import app.core.ThemesRepository
import app.core.TicketsRepository
import app.core.setContentWithCompatibleInsets
import app.core.startActivity

@AndroidEntryPoint
class ChooseStateActivity : Hilt_ChooseStateActivity() {

    companion object {
        /**
         * Stores the caller's tag under "from", the key onCreate requires and later compares with
         * "onboarding".
         */
        fun start(act: Activity, from: String) = startActivity(act, ChooseStateActivity::class.java) {
            putString("from", from)
        }
    }

    @Inject
    lateinit var questionsProvider: QuestionsProvider

    @Inject
    lateinit var databaseHelper: DatabaseHelper

    @Inject
    lateinit var testStarter: TestLauncher

    @Inject
    lateinit var usaStatesManager: StateStore

    @Inject
    lateinit var statistics: StatsRepository

    @Inject
    lateinit var learningPlanRepository: LearningPlanRepository

    @Inject
    lateinit var themesRepository: ThemesRepository

    @Inject
    lateinit var expressHelper: ExpressHelper

    @Inject
    lateinit var ticketsRepository: TicketsRepository

    @Inject
    lateinit var hazardRepository: ClipRepository

    @Inject
    lateinit var favoriteQuestionsManager: FavoriteQuestionsManager

    override val screenName: String get() = "choose_state"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launching without the extra, e.g. not through start, throws here during creation.
        val from = intent.getStringExtra("from") ?: throw IllegalArgumentException("from extra is required")

        val viewModel by viewModels<ChooseStateViewModel>()

        viewModel.selectedStateFlow.filterNotNull().onEach { state ->
            val currentState = (FlavorSelector.flavor as? Region.UsaRegion)?.state
            if (currentState != state) {
                // Data tied to the previously selected state is reloaded in the background
                lifecycleScope.launch {
                    statistics.clearStats {}
                    learningPlanRepository.updateDailyState()
                    themesRepository.reload()
                    expressHelper.reload()
                    ticketsRepository.reload()
                    hazardRepository.reload()
                    favoriteQuestionsManager.reload()
                }
            }
            // Saving and updating the flavor come after the comparison above, which must read the
            // previous state.
            usaStatesManager.saveState(state)
            FlavorSelector.updateState(state)

            // The state info's name is what gets reported to analytics as the database state.
            val dbVersion = usaStatesManager.getStateInfo(state).name

            ExamAnalytics.setDatabaseState(dbVersion)

            // Import failures are recorded in Crashlytics and sent immediately instead of
            // propagating.
            QuestionImporter.importQuestions(databaseHelper, questionsProvider, visastat = false) {
                Firebase.crashlytics.apply {
                    recordException(it)
                    sendUnsentReports()
                }
            }
            // Only the onboarding flow continues into an exam set; other callers just return.
            if (from == "onboarding") {
                testStarter.startExamSet(this)
            }
            // The activity closes after the first non-null selection, so at most one choice is
            // applied per launch.
            finish()
        }.launchIn(lifecycleScope)

        setContentWithCompatibleInsets {
            ChooseStateScreen(
                info = viewModel.uiState,
                embedded = from == "onboarding",
                onBackClick = { finish() }
            )
        }
    }

}
