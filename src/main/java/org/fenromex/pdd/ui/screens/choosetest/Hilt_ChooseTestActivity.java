/*
 * Injects the test-selection screen's dependencies when its context becomes available. The
 * constructor registers a listener that calls inject(). inject() reads this activity's generated
 * component as a ChooseTestActivityInjector and passes this activity to injectChooseTestActivity.
 */
package org.fenromex.pdd.ui.screens.choosetest;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.core.ChooseTestActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_ChooseTestActivity extends ExamActivity {

	public Hilt_ChooseTestActivity() {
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
	 * Records that injection has started, so later inject() calls skip the injector.
	 */
	public boolean injected8 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected8) {
			// Set before the injector call, so a re-entrant or repeated call does nothing.
			injected8 = true;
			((ChooseTestActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChooseTestActivity(((ChooseTestActivity) UnsafeCasts.unsafeCast(this)));
		}
	}
}
