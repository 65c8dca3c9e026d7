package app.core;

import org.fenromex.pdd.ui.activities.ActivityStartApp;

/** The activity component's injection of the launcher, ActivityStartApp; the static sets its own @Inject field. */
public interface ActivityStartAppInjector {
	void injectActivityStartApp(ActivityStartApp activity);

	static void injectExperimentVariants(ActivityStartApp instance, ExperimentVariants value) {
		instance.experimentVariants = value;
	}
}
