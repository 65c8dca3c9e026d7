/*
 * Field injection for LearningPlanProgressResetFragment. The abstract method is what the fragment
 * component implements, and each static writes one dependency straight into a field of the
 * fragment, so those fields can't be private.
 */
package app.core;

/** The fragment component's injection of LearningPlanProgressResetFragment; the statics set its own @Inject fields. */
public interface LearningPlanProgressResetFragmentInjector {
    void injectLearningPlanProgressResetFragment(LearningPlanProgressResetFragment fragment);

    static void injectStatsRepository(LearningPlanProgressResetFragment instance, StatsRepository value) {
        instance.statistics = value;
    }

    static void injectLearningPlanRepository(LearningPlanProgressResetFragment instance, LearningPlanRepository value) {
        instance.learningPlanRepository = value;
    }

    static void injectThemesRepository(LearningPlanProgressResetFragment instance, ThemesRepository value) {
        instance.themesRepository = value;
    }

    /**
     * Field names don't follow the types: the QuestionSelector goes to expressHelper, just as the
     * clip and stats repositories go to hazardRepository and statistics.
     */
    static void injectQuestionSelector(LearningPlanProgressResetFragment instance, QuestionSelector value) {
        instance.expressHelper = value;
    }

    static void injectTicketsRepository(LearningPlanProgressResetFragment instance, TicketsRepository value) {
        instance.ticketsRepository = value;
    }

    static void injectClipRepository(LearningPlanProgressResetFragment instance, ClipRepository value) {
        instance.hazardRepository = value;
    }
}
