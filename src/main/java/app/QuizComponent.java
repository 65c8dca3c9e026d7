package app;

import org.fenromex.pdd.ui.screens.quiz.screens.QuizActivity;

/** The activity component's injection of QuizActivity, called by Hilt_QuizActivity. */
public interface QuizComponent {
    void injectQuizActivity(QuizActivity activity);
}
