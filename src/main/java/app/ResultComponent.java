package app;

import org.fenromex.pdd.ui.screens.result.ResultActivity;

/** The activity component's injection of ResultActivity, called by Hilt_ResultActivity. */
public interface ResultComponent {
	void injectResultActivity(ResultActivity activity);
}
