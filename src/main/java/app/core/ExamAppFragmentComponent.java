/*
 * Declares the fragment-level injection methods. The five implemented injector interfaces bring
 * their own methods, and the abstract methods below inject six more fragments. Each method fills
 * the @Inject fields of the fragment it is given.
 */
package app.core;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

/**
 * A fragment's component (DaggerAppComponent.FragmentComponentImpl), built by hilt's
 * FragmentComponentManager for BaseFragment; fragments with @Inject fields have an injector.
 */
public abstract class ExamAppFragmentComponent implements FragmentComponent, GeneratedComponent,
		DefaultViewModelFactories.FragmentEntryPoint, ExamPassedQuestionFragmentInjector,
		LearningPlanProgressResetFragmentInjector, QuestionProblemFragmentInjector, TestQuestionFragmentInjector,
		TestResultsFragmentInjector {
	public abstract void injectDevPremiumStatusFragment(DevPremiumStatusFragment fragment);

	public abstract void injectDevChooseVariationFragment(DevChooseVariationFragment fragment);

	public abstract void injectCustDevResultFragment(CustDevResultFragment fragment);

	public abstract void injectDevChangeLeaderboardUserIdFragment(DevChangeLeaderboardUserIdFragment fragment);

	public abstract void injectCurrentStageQuestionFragment(CurrentStageQuestionFragment fragment);

	public abstract void injectSimpleInfoFragment(SimpleInfoFragment fragment);
}
