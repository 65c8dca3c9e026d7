package app;

import org.fenromex.pdd.ui.screens.statistics.StatisticsActivity;

/** The activity component's injection of StatisticsActivity, called by Hilt_StatisticsActivity. */
public interface StatisticsComponent {
	void injectStatisticsActivity(StatisticsActivity activity);
}
