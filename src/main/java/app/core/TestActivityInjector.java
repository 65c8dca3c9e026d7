/*
 * Static setters that store each injected dependency into a field of TestActivity. Field names do
 * not follow the types: QuestionsProvider goes into analytics, QuestionSelector into settings2,
 * TestResultRepository into resultsRouter, and StatsRepository into examRouter.
 */
package app.core;

import org.fenromex.pdd.ui.screens.test.TestActivity;

/** Sets TestActivity's own @Inject fields (DaggerAppComponent calls these after the base field). */
public final class TestActivityInjector {
	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private TestActivityInjector() {
	}

	public static void injectQuestionsProvider(TestActivity instance, QuestionsProvider value) {
		instance.analytics = value;
	}

	public static void injectQuestionSelector(TestActivity instance, QuestionSelector value) {
		instance.settings2 = value;
	}

	public static void injectTestResultRepository(TestActivity instance, TestResultRepository value) {
		instance.resultsRouter = value;
	}

	public static void injectStatsRepository(TestActivity instance, StatsRepository value) {
		instance.examRouter = value;
	}

	public static void injectTestRepository(TestActivity instance, TestRepository value) {
		instance.testRepository = value;
	}
}
