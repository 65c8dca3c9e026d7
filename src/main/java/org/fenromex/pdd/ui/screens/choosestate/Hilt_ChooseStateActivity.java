/*
 * Injects the state-selection screen's dependencies once its context is ready. The constructor
 * registers a listener that calls inject(). inject() fetches the generated component as a
 * ChooseStateActivityInjector and passes this activity to injectChooseStateActivity.
 */
package org.fenromex.pdd.ui.screens.choosestate;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.core.ChooseStateActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_ChooseStateActivity extends ExamActivity {

	public Hilt_ChooseStateActivity() {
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
	 * False until the first inject() call; after that, inject() returns without touching the
	 * component.
	 */
	public boolean injected7 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected7) {
			// Set first, so if injection leads back into inject(), the nested call returns at
			// once.
			injected7 = true;
			((ChooseStateActivityInjector) ((GeneratedComponentManager)UnsafeCasts.unsafeCast(this)).generatedComponent()).injectChooseStateActivity((ChooseStateActivity) UnsafeCasts.unsafeCast(this));
		}
	}
}
