/*
 * Injects the about-app screen's dependencies once the activity's context becomes available. The
 * constructor registers a listener that calls inject(). inject() fetches the generated component
 * from this activity, casts it to AboutAppActivityInjector, and passes this activity to
 * injectAboutAppActivity.
 */
package org.fenromex.pdd.ui.screens.aboutapp;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.core.AboutAppActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_AboutAppActivity extends ExamActivity {

	public Hilt_AboutAppActivity() {
		super();
		registerContextListener();
	}

	private void registerContextListener() {
		addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				inject();
			}
		});
	}

	/**
	 * Guards inject(): it becomes true before the injector call, so repeat calls do nothing.
	 */
	public boolean injected4 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected4) {
			injected4 = true;
			AboutAppActivityInjector injector = ((AboutAppActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            injector.injectAboutAppActivity((AboutAppActivity) (Object) UnsafeCasts.unsafeCast(this));
		}
	}
}
