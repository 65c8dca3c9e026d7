package app.core;

/** The fragment component's injection of QuestionProblemFragment; the static sets its own @Inject field. */
public interface QuestionProblemFragmentInjector {
    void injectQuestionProblemFragment(QuestionProblemFragment fragment);

    static void injectQuestionsProvider(QuestionProblemFragment instance, QuestionsProvider value) {
        instance.questionsProvider = value;
    }
}
