package app;

import org.fenromex.pdd.ui.screens.internalexam.InternalExamSetupActivity;

/** The activity component's injection of InternalExamSetupActivity, called by Hilt_InternalExamSetupActivity. */
public interface InternalExamSetupComponent {
    void injectInternalExamSetupActivity(InternalExamSetupActivity activity);
}
