/*
 * Fills TestResultsFragment's injected fields. TestResultsFragment.inject casts its component to
 * this interface and calls injectTestResultsFragment. Each static helper writes one field
 * directly, so the helpers can be called in any order.
 */
package app.core;

/** The fragment component's injection of TestResultsFragment; the statics set its own @Inject fields. */
public interface TestResultsFragmentInjector {
    void injectTestResultsFragment(TestResultsFragment fragment);

    static void injectStatsRepository(TestResultsFragment instance, StatsRepository value) {
        instance.statistics = value;
    }

    static void injectLearningPlanRepository(TestResultsFragment instance, LearningPlanRepository value) {
        instance.learningPlanRepository = value;
    }

    static void injectThemesRepository(TestResultsFragment instance, ThemesRepository value) {
        instance.themesRepository = value;
    }

    /**
     * The QuestionSelector given here is stored in expressHelper, which the fragment declares as
     * ExpressHelper; Java accepts the assignment only if that type can hold it.
     */
    static void injectQuestionSelector(TestResultsFragment instance, QuestionSelector value) {
        instance.expressHelper = value;
    }

    static void injectTicketsRepository(TestResultsFragment instance, TicketsRepository value) {
        instance.ticketsRepository = value;
    }

    static void injectClipRepository(TestResultsFragment instance, ClipRepository value) {
        instance.hazardRepository = value;
    }

    static void injectTestResultRepository(TestResultsFragment instance, TestResultRepository value) {
        instance.testResultRepository = value;
    }
}
