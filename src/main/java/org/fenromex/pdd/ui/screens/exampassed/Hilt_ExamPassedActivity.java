/*
 * Injects the exam-passed screen's dependencies when its context becomes available. The
 * constructor adds a listener that calls inject(). inject() takes this activity's generated
 * component as an ExamPassedActivityInjector and passes this activity to injectExamPassedActivity.
 */
package org.fenromex.pdd.ui.screens.exampassed;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;
import app.core.ExamPassedActivityInjector;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_ExamPassedActivity extends ExamActivity {

	public Hilt_ExamPassedActivity() {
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
	 * Guards inject(): only the call that finds it false performs injection.
	 */
	public boolean injected10 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected10) {
			// Flipped before the injector runs, so repeated listener callbacks leave fields as
			// first injected.
			injected10 = true;
			((ExamPassedActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectExamPassedActivity(((ExamPassedActivity) UnsafeCasts.unsafeCast(this)));
		}
	}
	
}
