/*
 * Holds the edit-profile state flow for the screen, with a preset editing state for use when no
 * view model supplies one.
 */
package com.exam.feature.settings.presentation.screens.editprofile

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

data class EditProfileScreenInfo(val state: StateFlow<EditProfileState>) {

    companion object {
        val DEFAULT = EditProfileScreenInfo(state = MutableStateFlow(EditProfileState.Editing("My nickname", {}, {})))
    }
}
