package app.core

import kotlinx.coroutines.flow.StateFlow

/** What the profile card of the settings screen shows (UserInfoSection): the user, and whether to offer completing it. */
interface UserInfoState {
    fun state(): StateFlow<EditNicknameState>

    fun showCompleteButton(): StateFlow<Boolean>

    fun onCompleteClick(): () -> Unit
}
