/*
 * Injects the profile-editing screen's dependencies once its context exists. The constructor
 * registers a listener that calls inject(). inject() casts this activity's generated component to
 * EditProfileActivityInjector and passes this activity to injectEditProfileActivity.
 */
package org.fenromex.pdd.ui.screens.editprofile;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.UnsafeCasts;
import app.core.EditProfileActivityInjector;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_EditProfileActivity extends ExamActivity {

	public Hilt_EditProfileActivity() {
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
	 * Starts false and is set by the first inject() call, so injection runs only once per
	 * instance.
	 */
	public boolean injected9 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected9) {
			// Set before injecting, so a second call during or after injection returns at once.
			injected9 = true;
			((EditProfileActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectEditProfileActivity(((EditProfileActivity) UnsafeCasts.unsafeCast(this)));
		}
	}
}
