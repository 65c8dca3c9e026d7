/*
 * Provides the dependency-injection plumbing for the exam activities. A lazily built
 * ActivityComponentManager supplies the generated component. A listener registered in the
 * constructor calls inject() once the context exists. onCreate and onDestroy attach and clear a
 * SavedStateHandleHolder. generatedComponent(), inject() and initSavedStateHandleHolder() all go
 * through getComponentManager(), so whichever of them runs first creates the manager.
 */
package org.fenromex.pdd.ui.activities.base;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import app.core.ExamActivityInjector;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_ExamActivity extends AppCompatActivity implements GeneratedComponentManager {

	public Hilt_ExamActivity() {
		super();
		registerContextListener();
	}

	private void registerContextListener() {
		addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				// inject() is not final, so a subclass override runs here instead of this class's
				// version.
				inject();
			}
		});
	}

	@Override
	public final Object generatedComponent() {
		return getComponentManager().generatedComponent();
	}
	/**
	 * Volatile, so the unsynchronized first check in getComponentManager() sees a manager fully
	 * built by another thread.
	 */
	public volatile ActivityComponentManager componentManager;
	/**
	 * Monitor used only by the second, locked check in getComponentManager().
	 */
	public final Object componentLock = new Object();

	@Override
	public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
		// The default factory is passed to DefaultViewModelFactories rather than discarded.
		return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSavedStateHandleHolder();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The holder stays null unless the application is a GeneratedComponentManager.
		if ((savedStateHandleHolder != null)) {
			savedStateHandleHolder.clear();
		}
	}

	/**
	 * Called at most once per instance, from getComponentManager(); a subclass override decides
	 * which manager every later call returns.
	 */
	public ActivityComponentManager createComponentManager() {
		return new ActivityComponentManager(this);
	}

	public SavedStateHandleHolder savedStateHandleHolder;

	public final void initSavedStateHandleHolder() {
		// Looking up the holder goes through getComponentManager(), creating the manager if
		// nothing has yet.
		if ((getApplication() instanceof GeneratedComponentManager)) {
			SavedStateHandleHolder holder = getComponentManager().getSavedStateHandleHolder();
			savedStateHandleHolder = holder;
			// An invalid holder has no creation extras yet, so it gets the activity's default
			// ViewModel creation extras; a valid one is kept as is.
			if (holder.isInvalid()) {
				savedStateHandleHolder.setExtras(getDefaultViewModelCreationExtras());
			}
		}
	}

	// Lazily creates the component manager with double-checked locking.
	public final ActivityComponentManager getComponentManager() {
		if ((componentManager == null)) {
			synchronized (componentLock) {
				if ((componentManager == null)) {
					componentManager = createComponentManager();
				}
			}
		}
		return componentManager;
	}

	public boolean injected = false;

	// Injects this activity's dependencies only once.
	public void inject() {
		if (!injected) {
			// Set before the injector call, so a repeated inject() does nothing.
			injected = true;
			// The component is read from this activity directly; subclasses fetch it through
			// UnsafeCasts.
			ExamActivityInjector injector = ((ExamActivityInjector) generatedComponent());
            injector.injectExamActivity(UnsafeCasts.<ExamActivity>unsafeCast(this));
		}
	}
}
