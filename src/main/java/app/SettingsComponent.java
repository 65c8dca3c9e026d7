package app;

import org.fenromex.pdd.ui.screens.settings.SettingsActivity;

/** The activity component's injection of SettingsActivity, called by Hilt_SettingsActivity. */
public interface SettingsComponent {
	void injectSettingsActivity(SettingsActivity activity);
}
