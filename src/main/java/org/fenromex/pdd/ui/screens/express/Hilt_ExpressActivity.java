/*
 * Injects the express screen's dependencies once its context is ready. The constructor registers a
 * listener that calls inject(). inject() reads the generated component from this activity as an
 * ExpressActivityInjector and passes this activity to injectExpressActivity.
 */
package org.fenromex.pdd.ui.screens.express;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;
import app.core.ExpressActivityInjector;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_ExpressActivity extends ExamActivity {

	public Hilt_ExpressActivity() {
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
	 * Becomes true on the first inject() call; every later call returns without injecting.
	 */
	public boolean injected11 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected11) {
			// Set before the injector call, so re-entry during injection returns at once.
			injected11 = true;
			((ExpressActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectExpressActivity(((ExpressActivity) UnsafeCasts.unsafeCast(this)));
		}
	}
}
