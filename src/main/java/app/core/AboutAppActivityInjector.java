package app.core;

import org.fenromex.pdd.ui.screens.aboutapp.AboutAppActivity;

/** The activity component's injection of AboutAppActivity (only its base fields), called by Hilt_AboutAppActivity. */
public interface AboutAppActivityInjector {
	void injectAboutAppActivity(AboutAppActivity activity);
}
