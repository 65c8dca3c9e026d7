/*
 * Static setters that each store one dependency into a field of StatisticsActivity, so the
 * component can fill the fields directly without reflection.
 */
package app.core;

import org.fenromex.pdd.ui.screens.statistics.StatisticsActivity;

/** Sets StatisticsActivity's own @Inject fields (DaggerAppComponent calls these after the base field). */
public final class StatisticsActivityInjector {
	/**
	 * Holds only static methods, so it is never instantiated.
	 */
	private StatisticsActivityInjector() {
	}

	/**
	 * The TestLauncher goes into the field named testStarter.
	 */
	public static void injectTestLauncher(StatisticsActivity instance, TestLauncher value) {
		instance.testStarter = value;
	}

	public static void injectStatsRepository(StatisticsActivity instance, StatsRepository value) {
		instance.statsRepository = value;
	}

	public static void injectThemesRepository(StatisticsActivity instance, ThemesRepository value) {
		instance.themesRepository = value;
	}

	public static void injectBillingRepository(StatisticsActivity instance, BillingRepository value) {
		instance.billingRepository = value;
	}
}
