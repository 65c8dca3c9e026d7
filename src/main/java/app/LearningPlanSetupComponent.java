package app;

import org.fenromex.pdd.ui.screens.learningplan.LearningPlanSetupActivity;

/** The activity component's injection of LearningPlanSetupActivity (only its base fields), called by Hilt_LearningPlanSetupActivity. */
public interface LearningPlanSetupComponent {
	void injectLearningPlanSetupActivity(LearningPlanSetupActivity activity);
}
