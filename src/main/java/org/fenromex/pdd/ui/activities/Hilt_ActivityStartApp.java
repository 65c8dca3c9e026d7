/*
 * Injects the start-up activity's dependencies once its context exists. The constructor registers
 * a listener whose callback calls inject(). inject() treats this activity as a
 * GeneratedComponentManager, takes its generated component as an ActivityStartAppInjector, and
 * passes this activity to injectActivityStartApp.
 */
package org.fenromex.pdd.ui.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.core.ActivityStartAppInjector;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_ActivityStartApp extends ExamActivity {

	public Hilt_ActivityStartApp() {
		super();
		registerContextListener();
	}

	public final void registerContextListener() {
		addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				inject();
			}
		});
	}

	/**
	 * Set before the injector runs, so any later call to inject() returns at once.
	 */
	public boolean injected2 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected2) {
			injected2 = true;
			ActivityStartAppInjector injector = ((ActivityStartAppInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            // The cast through Object always compiles; at run time this object must be an
            // ActivityStartApp or a ClassCastException is thrown.
            injector.injectActivityStartApp((ActivityStartApp) (Object) UnsafeCasts.unsafeCast(this));
		}
	}

}
