package app.core;

import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component kept across an activity's configuration changes
 * (DaggerAppComponent.ActivityRetainedComponentImpl); hilt's ActivityComponentManager builds the
 * activity's component from it.
 */
public abstract class ExamAppActivityRetainedComponent implements ActivityRetainedComponent, GeneratedComponent,
		ActivityComponentManager.ActivityComponentBuilderEntryPoint,
		HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
}
