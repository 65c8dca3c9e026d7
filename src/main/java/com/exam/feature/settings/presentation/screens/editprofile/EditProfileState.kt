/*
 * Models the edit-profile screen as four states that all carry the nickname; only Editing and
 * Error hold the edit and save callbacks.
 */
package com.exam.feature.settings.presentation.screens.editprofile

import app.core.UiText

sealed class EditProfileState(open val nickname: String) {

    data class Editing(override val nickname: String, val onEdit: (String) -> Unit, val onSaveClick: () -> Unit) : EditProfileState(nickname)

    data class Saving(override val nickname: String) : EditProfileState(nickname)

    /**
     * Keeps the callbacks so the user can retry after a failure.
     */
    data class Error(override val nickname: String, val error: UiText, val onEdit: (String) -> Unit, val onSaveClick: () -> Unit) : EditProfileState(nickname)

    data class Success(override val nickname: String) : EditProfileState(nickname)
}
