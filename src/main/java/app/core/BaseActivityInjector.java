package app.core;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

/**
 * Sets the @Inject fields of ExamActivity, the base of every screen. The component's injectX
 * methods call it before setting the screen's own fields.
 */
public final class BaseActivityInjector {
	private BaseActivityInjector() {
	}

	public static void injectNotificationSettings(ExamActivity instance, NotificationSettings settings) {
		instance.settings = settings;
	}
}
