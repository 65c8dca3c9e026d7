/*
 * Injects the new-checklist screen's dependencies when the activity's context becomes available.
 * The constructor registers a listener that calls inject(). inject() takes the generated component
 * from this activity as a ChecklistNewActivityInjector and hands this activity, cast to
 * ChecklistNewActivity, to injectChecklistNewActivity.
 */
package org.fenromex.pdd.ui.screens.checklistnew;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.core.ChecklistNewActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_ChecklistNewActivity extends ExamActivity {

	public Hilt_ChecklistNewActivity() {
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
	 * Marks injection as done; set before the injector runs, so only the first inject() call
	 * injects.
	 */
	public boolean injected6 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected6) {
			injected6 = true;
			ChecklistNewActivityInjector injector = ((ChecklistNewActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            injector.injectChecklistNewActivity((ChecklistNewActivity) (Object) UnsafeCasts.unsafeCast(this));
		}
	}
}
