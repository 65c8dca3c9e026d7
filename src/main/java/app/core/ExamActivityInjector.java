package app.core;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

/**
 * The activity component's injection of a plain ExamActivity, called by Hilt_ExamActivity. Each
 * screen X has its own such method, injectX(X), which also sets these base fields.
 */
public interface ExamActivityInjector {
	void injectExamActivity(ExamActivity activity);
}
