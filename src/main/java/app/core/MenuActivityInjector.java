/*
 * Assigns each dependency straight to an accessible field of MenuActivity, one static method per
 * field, with no checks, so whatever is passed, null included, is stored as is. The class holds no
 * state. Each method writes a different field, so the calls may come in any order.
 */
package app.core;

import com.exam.data.remote_config.RemoteConfig;
import com.exam.data.services.push.LocalPushScheduler;
import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity;

/** Sets MenuActivity's own @Inject fields (DaggerAppComponent calls these after the base field). */
public final class MenuActivityInjector {
	/**
	 * Private so the class stays a holder of static methods and is never instantiated from
	 * outside.
	 */
	private MenuActivityInjector() {
	}

	public static void injectTestLauncher(MenuActivity instance, TestLauncher value) {
		instance.testStarter = value;
	}

	public static void injectBillingRepository(MenuActivity instance, BillingRepository value) {
		instance.billingRepository = value;
	}

	public static void injectRemoteConfig(MenuActivity instance, RemoteConfig value) {
		instance.remoteConfig = value;
	}

	public static void injectLeaderboardRepository2(MenuActivity instance, LeaderboardRepository2 value) {
		instance.leaderboardRepository = value;
	}

	public static void injectAppInfo(MenuActivity instance, AppInfo value) {
		instance.appInfo = value;
	}

	public static void injectLearningPlanRepository(MenuActivity instance, LearningPlanRepository value) {
		instance.learningPlanRepository = value;
	}

	public static void injectLocalPushScheduler(MenuActivity instance, LocalPushScheduler value) {
		instance.localPushScheduler = value;
	}

	public static void injectLeaderboardPrefs(MenuActivity instance, LeaderboardPrefs value) {
		instance.leaderboardPrefsStorage = value;
	}

	public static void injectUserPreferences(MenuActivity instance, UserPreferences value) {
		// Follow the assignment, not the method name: several values land in fields named
		// differently from their types, such as UserPreferences in userId and StartupTasks in
		// attributesSender.
		instance.userId = value;
	}

	public static void injectChecklistProgressRepository(MenuActivity instance, ChecklistProgressRepository value) {
		instance.downloadChecklistPointsUseCase = value;
	}

	public static void injectStartupTasks(MenuActivity instance, StartupTasks value) {
		instance.attributesSender = value;
	}

	public static void injectSyncEmailUseCase(MenuActivity instance, SyncEmailUseCase value) {
		instance.sendEmailToServerUseCase = value;
	}
}
