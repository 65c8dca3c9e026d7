/*
 * Assigns each dependency straight to an accessible field of OnboardingActivity, one static method
 * per field, with no checks, so any value passed, null included, is stored. Each method writes a
 * different field, so their order does not matter.
 */
package app.core;

import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity;

/** Sets OnboardingActivity's own @Inject fields (DaggerAppComponent calls these after the base field). */
public final class OnboardingActivityInjector {
	private OnboardingActivityInjector() {
	}

	public static void injectTestLauncher(OnboardingActivity instance, TestLauncher value) {
		instance.testStarter = value;
	}

	public static void injectDatabaseHelper(OnboardingActivity instance, PddDatabaseHelper value) {
		instance.databaseHelper = value;
	}

	public static void injectQuestionsProvider(OnboardingActivity instance, QuestionsProvider value) {
		instance.questionsProvider = value;
	}

	public static void injectOnboardingConfig(OnboardingActivity instance, OnboardingConfig value) {
		// The OnboardingConfig goes into the field appsFlyerDeeplinkListener, the name the
		// typealias AppsFlyerDeeplinkListener gives the same type.
		instance.appsFlyerDeeplinkListener = value;
	}

	public static void injectStartupTasks(OnboardingActivity instance, StartupTasks value) {
		instance.attributesSender = value;
	}

	public static void injectAppInfo(OnboardingActivity instance, AppInfo value) {
		instance.appInfo = value;
	}

	public static void injectUserPreferences(OnboardingActivity instance, UserPreferences value) {
		instance.userId = value;
	}
}
