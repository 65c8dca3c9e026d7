/*
 * Injects the browser activity's dependencies through a context-available listener registered in
 * the constructor. The listener calls inject(), which reads the generated component from this
 * activity as a GeneratedComponentManager, casts it to BrowserActivityInjector and passes this
 * activity to injectBrowserActivity.
 */
package org.fenromex.pdd.ui.activities;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.core.BrowserActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_BrowserActivity extends ExamActivity {

	public Hilt_BrowserActivity() {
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
	 * Flips to true on the first inject() call, so a second callback or direct call skips the
	 * injector.
	 */
	public boolean injected3 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected3) {
			injected3 = true;
			BrowserActivityInjector injector = ((BrowserActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            injector.injectBrowserActivity((BrowserActivity) (Object) UnsafeCasts.unsafeCast(this));
		}
	}
}
