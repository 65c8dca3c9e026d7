package app;

import org.fenromex.pdd.ui.screens.test.TestActivity;

/** The activity component's injection of TestActivity, called by Hilt_TestActivity. */
public interface TestComponent {
	void injectTestActivity(TestActivity activity);
}
