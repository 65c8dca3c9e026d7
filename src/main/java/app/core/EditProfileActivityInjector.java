package app.core;

import org.fenromex.pdd.ui.screens.editprofile.EditProfileActivity;

/** The activity component's injection of EditProfileActivity (only its base fields), called by Hilt_EditProfileActivity. */
public interface EditProfileActivityInjector {
	void injectEditProfileActivity(EditProfileActivity activity);
}
