/*
 * Models the nickname editor as loading, loaded with an observable nickname and an edit action, or
 * an error with retry.
 */
package app.core

import kotlinx.coroutines.flow.StateFlow

sealed interface EditNicknameState {

    data object Loading : EditNicknameState

    data class Loaded(
        val nickname: StateFlow<String?>,
        val onEditClick: () -> Unit,
    ) : EditNicknameState

    data class Error(
        val onRetryClick: () -> Unit,
    ) : EditNicknameState
}
