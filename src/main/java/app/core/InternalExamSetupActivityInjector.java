package app.core;

import org.fenromex.pdd.ui.screens.internalexam.InternalExamSetupActivity;

/** Sets InternalExamSetupActivity's own @Inject field for the activity component. */
public final class InternalExamSetupActivityInjector {
    private InternalExamSetupActivityInjector() {
    }

    public static void injectTestLauncher(InternalExamSetupActivity instance, TestLauncher value) {
        instance.testStarter = value;
    }
}
