package app;

import org.fenromex.pdd.ui.screens.mainmenu.MenuActivity;

/** The activity component's injection of MenuActivity, called by Hilt_MenuActivity. */
public interface MenuComponent {
	void injectMenuActivity(MenuActivity activity);
}
