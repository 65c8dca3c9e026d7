/*
 * Drives nickname editing as a small state machine held in one MutableStateFlow. Editing or Error
 * accept typing, saving moves to Saving, and the repository result moves to Error or Success.
 * Editing and Error carry bound callbacks, so the UI reaches this view model through the state
 * itself. Opening the screen logs an analytics event, and a successful save logs another.
 */
package com.exam.feature.settings.presentation.screens.editprofile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AboutAppStrings
import app.core.AsyncResult
import app.core.ExamAnalytics
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.UiText
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class EditProfileScreenViewModel(
    val repository: LeaderboardRepository2,
    leaderboardSharedPrefsStorage: LeaderboardPrefs,
) : ViewModel() {
    val state = MutableStateFlow<EditProfileState>(
        EditProfileState.Editing(
            nickname = leaderboardSharedPrefsStorage.getOrCreateNickname(),
            onEdit = ::onEdit,
            onSaveClick = ::onSaveClick
        )
    )

    val screenInfo = EditProfileScreenInfo(
        state = state,
    )

    init {
        ExamAnalytics.instance.logProfileEditOpened()
    }

    fun onEdit(nickname: String) {
        // Typing during Saving or Success is dropped, so the nickname cannot change while a
        // request is running.
        if (state.value is EditProfileState.Editing || state.value is EditProfileState.Error) {
            state.value = EditProfileState.Editing(
                nickname = nickname,
                onEdit = ::onEdit,
                onSaveClick = ::onSaveClick
            )
        }
    }

    private fun onSaveClick() {
        // Saving must be set first because the coroutine reads the nickname back from the state.
        // Saving also carries no callbacks, which blocks edits and repeated saves.
        state.value = EditProfileState.Saving(
            nickname = state.value.nickname,
        )
        viewModelScope.launch {
            val result = repository.saveNickname(state.value.nickname)
            when (result) {
                is AsyncResult.ErrorResult -> {
                    val message = result.error.message
                    // A failed save returns to an editable Error state that keeps the typed
                    // nickname, so the user can retry.
                    state.value = EditProfileState.Error(
                        nickname = state.value.nickname,
                        // Fall back to the generic error text when the server sent no message
                        error = if (message != null) UiText.String(message) else UiText.Resource(AboutAppStrings.defaultError),
                        onEdit = ::onEdit,
                        onSaveClick = ::onSaveClick
                    )
                }

                is AsyncResult.SuccessResult -> {
                    state.value = EditProfileState.Success(
                        nickname = state.value.nickname,
                    )
                    ExamAnalytics.instance.logProfileNameChangeClicked()
                }
            }
        }
    }

}
