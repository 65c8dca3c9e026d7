package app.core;

import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The application component (DaggerAppComponent.AppComponentImpl): it injects ExamApp and is where
 * hilt's managers get the activity-retained and service components and the fragment flag from.
 */
public abstract class ExamAppSingletonComponent implements SingletonComponent, GeneratedComponent, ExamAppInjector,
		FragmentGetContextFix.FragmentGetContextFixEntryPoint,
		HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
		ServiceComponentManager.ServiceComponentBuilderEntryPoint {
}
