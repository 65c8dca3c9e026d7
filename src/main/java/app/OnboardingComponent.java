package app;

import org.fenromex.pdd.ui.screens.onboarding.OnboardingActivity;

/** The activity component's injection of OnboardingActivity, called by Hilt_OnboardingActivity. */
public interface OnboardingComponent {
	void injectOnboardingActivity(OnboardingActivity activity);
}
