package app.core;

import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.internal.GeneratedComponent;

/** One view model's component (DaggerAppComponent.ViewModelComponentImpl): hilt's view-model factory reads its maps. */
public abstract class ExamAppViewModelComponent implements ViewModelComponent, GeneratedComponent,
		HiltViewModelFactory.ViewModelFactoriesEntryPoint {
}
