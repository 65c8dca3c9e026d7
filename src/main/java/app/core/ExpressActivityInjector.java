package app.core;

import org.fenromex.pdd.ui.screens.express.ExpressActivity;

/** The activity component's injection of ExpressActivity; the static sets its own @Inject field. */
public interface ExpressActivityInjector {
    void injectExpressActivity(ExpressActivity activity);

    static void injectTestLauncher(ExpressActivity instance, TestLauncher value) {
        instance.testStarter = value;
    }
}
