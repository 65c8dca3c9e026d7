/*
 * Fills the choose-state activity's injected fields: the activity component implements
 * injectChooseStateActivity, and each static helper assigns one dependency straight to a field.
 * Because app.core is a different package from the activity, every field written here must be
 * public on ChooseStateActivity.
 */
package app.core;

import org.fenromex.pdd.ui.screens.choosestate.ChooseStateActivity;

/** The activity component's injection of ChooseStateActivity; the statics set its own @Inject fields. */
public interface ChooseStateActivityInjector {
    /**
     * Until this runs, each of those fields still holds null.
     */
    void injectChooseStateActivity(ChooseStateActivity activity);

    static void injectQuestionsProvider(ChooseStateActivity instance, QuestionsProvider value) {
        instance.questionsProvider = value;
    }

    static void injectDatabaseHelper(ChooseStateActivity instance, PddDatabaseHelper value) {
        instance.databaseHelper = value;
    }

    /**
     * Several fields go by other names than their types: TestLauncher is testStarter,
     * StatsRepository is statistics, StateStore is usaStatesManager, QuestionSelector is
     * expressHelper, ClipRepository is hazardRepository, and TestResultRepository is
     * favoriteQuestionsManager.
     */
    static void injectTestLauncher(ChooseStateActivity instance, TestLauncher value) {
        instance.testStarter = value;
    }

    static void injectStateStore(ChooseStateActivity instance, StateStore value) {
        instance.usaStatesManager = value;
    }

    static void injectStatsRepository(ChooseStateActivity instance, StatsRepository value) {
        instance.statistics = value;
    }

    static void injectLearningPlanRepository(ChooseStateActivity instance, LearningPlanRepository value) {
        instance.learningPlanRepository = value;
    }

    static void injectThemesRepository(ChooseStateActivity instance, ThemesRepository value) {
        instance.themesRepository = value;
    }

    static void injectQuestionSelector(ChooseStateActivity instance, QuestionSelector value) {
        instance.expressHelper = value;
    }

    static void injectTicketsRepository(ChooseStateActivity instance, TicketsRepository value) {
        instance.ticketsRepository = value;
    }

    static void injectClipRepository(ChooseStateActivity instance, ClipRepository value) {
        instance.hazardRepository = value;
    }

    static void injectTestResultRepository(ChooseStateActivity instance, TestResultRepository value) {
        instance.favoriteQuestionsManager = value;
    }
}
