/*
 * Static setters that each write one dependency straight into a field of ResultActivity; the class
 * holds no state and cannot be instantiated. Method names follow the dependency type, while the
 * fields keep their own names. For example, injectInfoPopupRepository writes
 * dailyStreakRepository, injectQuestionSelector writes expressHelper and injectClipsListStorage
 * writes hazardClipsListStorage, so renaming a field means editing the matching setter.
 */
package app.core;

import com.exam.data.remote_config.RemoteConfig;
import org.fenromex.pdd.ui.screens.result.ResultActivity;

/** Sets ResultActivity's own @Inject fields (DaggerAppComponent calls these after the base field). */
public final class ResultActivityInjector {
	/**
	 * The private constructor leaves the static methods as the only way to use the class.
	 */
	private ResultActivityInjector() {
	}

	/**
	 * ResultActivity lives in another package, so every field written here must be public. Making
	 * one package-private or private stops this class from compiling.
	 */
	public static void injectQuestionsProvider(ResultActivity instance, QuestionsProvider value) {
		instance.questionsProvider = value;
	}

	public static void injectTestLauncher(ResultActivity instance, TestLauncher value) {
		instance.testStarter = value;
	}

	public static void injectInfoPopupRepository(ResultActivity instance, InfoPopupRepository value) {
		instance.dailyStreakRepository = value;
	}

	public static void injectRemoteConfig(ResultActivity instance, RemoteConfig value) {
		instance.remoteConfig = value;
	}

	public static void injectStatsRepository(ResultActivity instance, StatsRepository value) {
		instance.statistics = value;
	}

	public static void injectQuestionSelector(ResultActivity instance, QuestionSelector value) {
		instance.expressHelper = value;
	}

	public static void injectTestRepository(ResultActivity instance, TestRepository value) {
		instance.testRepository = value;
	}

	public static void injectHazardTestDataStorage(ResultActivity instance, HazardTestDataStorage value) {
		instance.hazardTestDataStorage = value;
	}

	public static void injectClipsListStorage(ResultActivity instance, ClipsListStorage value) {
		instance.hazardClipsListStorage = value;
	}

	public static void injectMainDataStorage(ResultActivity instance, MainDataStorage value) {
		instance.hazardMainDataStorage = value;
	}

	public static void injectTicketsRepository(ResultActivity instance, TicketsRepository value) {
		instance.ticketsRepository = value;
	}

	public static void injectThemesRepository(ResultActivity instance, ThemesRepository value) {
		instance.themesRepository = value;
	}

	public static void injectBillingRepository(ResultActivity instance, BillingRepository value) {
		instance.billingRepository = value;
	}

	/**
	 * The setter keeps the "2" from the type's name, but the field it writes is plain
	 * leaderboardRepository.
	 */
	public static void injectLeaderboardRepository2(ResultActivity instance, LeaderboardRepository2 value) {
		instance.leaderboardRepository = value;
	}

	public static void injectFileDownloadRepository(ResultActivity instance, FileDownloadRepository value) {
		instance.hazardFileDownloadRepository = value;
	}
}
