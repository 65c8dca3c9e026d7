package app.core;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

/** A service's component (DaggerAppComponent.ServiceComponentImpl), built by hilt's ServiceComponentManager. */
public abstract class ExamAppServiceComponent implements ServiceComponent, GeneratedComponent, FirebaseMessagingHandlerInjector {
}
