package app;

import org.fenromex.pdd.ui.screens.trial.TrialActivity;

/** The activity component's injection of TrialActivity, called by Hilt_TrialActivity. */
public interface TrialComponent {
    void injectTrialActivity(TrialActivity activity);
}
