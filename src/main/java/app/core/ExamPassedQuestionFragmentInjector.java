package app.core;

/** The fragment component's injection of ExamPassedQuestionFragment; the static sets its own @Inject field. */
public interface ExamPassedQuestionFragmentInjector {
    void injectExamPassedQuestionFragment(ExamPassedQuestionFragment fragment);

    static void injectLearningPlanRepository(ExamPassedQuestionFragment instance, LearningPlanRepository value) {
        instance.learningPlanRepository = value;
    }
}
