package app.core;

import org.fenromex.pdd.ui.screens.quiz.screens.QuizActivity;

/** Sets QuizActivity's own @Inject field (DaggerAppComponent calls it). */
public final class QuizActivityInjector {
    private QuizActivityInjector() {
    }

    public static void injectTestLauncher(QuizActivity instance, TestLauncher testLauncher) {
        instance.testStarter = testLauncher;
    }
}
