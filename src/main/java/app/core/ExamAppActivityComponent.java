package app.core;

import app.HazardClipComponent;
import app.HazardPerceptionComponent;
import app.InternalExamSetupComponent;
import app.LearningPlanSetupComponent;
import app.MenuComponent;
import app.OnboardingComponent;
import app.QuizComponent;
import app.ResultComponent;
import app.SettingsComponent;
import app.StatisticsComponent;
import app.TestComponent;
import app.TrialComponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

/**
 * An activity's component (DaggerAppComponent.ActivityComponentImpl): each screen's Hilt_ class
 * injects the screen through its interface here; hilt's view-model factories and fragment
 * manager take their parts from it.
 */
public abstract class ExamAppActivityComponent implements ActivityComponent, GeneratedComponent,
		DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
		FragmentComponentManager.FragmentComponentBuilderEntryPoint, ExamActivityInjector, ActivityStartAppInjector,
		AboutAppActivityInjector, BrowserActivityInjector, BuyPremiumActivityInjector, ChecklistNewActivityInjector,
		ChooseStateActivityInjector, ChooseTestActivityInjector, EditProfileActivityInjector, ExamPassedActivityInjector,
		ExpressActivityInjector, HazardClipComponent, HazardPerceptionComponent, InternalExamSetupComponent,
		LearningPlanSetupComponent, MenuComponent, OnboardingComponent, QuizComponent, ResultComponent, SettingsComponent,
		StatisticsComponent, TestComponent, TrialComponent {
}
