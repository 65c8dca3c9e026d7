/*
 * Drives an email entry form whose Compose state holds the text and an error flag, with callbacks
 * for editing, submitting and skipping. A valid submit logs analytics, saves the email, starts a
 * server sync in the background and raises the loading flag.
 */
package com.exam.feature.onboarding.screens.email

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.core.DispatcherProvider
import app.core.EmailInputState
import app.core.ExamAnalytics
import app.core.SaveEmailUseCase
import app.core.SyncEmailUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

class EmailInputViewModel(
    private val saveEmailUseCase: SaveEmailUseCase,
    private val sendEmailToServerUseCase: SyncEmailUseCase
) : ViewModel() {

    /**
     * Only onSkipClicked changes this, and only ever to true.
     */
    private val skippedState = MutableStateFlow(false)
    val skipped: StateFlow<Boolean> = skippedState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    val loading = loadingState.asStateFlow()

    val formState =
        EmailInputState(
            email = mutableStateOf(""),
            error = mutableStateOf(false),
            setEmail = ::onEmailChanged,
            submit = ::onContinueClick,
            skip = ::onSkipClicked,
        )

    private fun onSkipClicked() {
        skippedState.value = true
    }

    private fun onEmailChanged(email: String) {
        formState.email.value = email
        // Any edit clears a shown error until the next submit validates again.
        formState.error.value = false
    }

    private fun onContinueClick() {
        // Once loading is true, repeated submits are ignored.
        if (loading.value) return
        formState.error.value = !isValidEmail(formState.email.value)
        if (!formState.error.value) {
            ExamAnalytics.instance.logEmailSaved()
            // The local save finishes before the sync is launched on a separate SupervisorJob
            // scope that is not tied to viewModelScope.
            saveEmailUseCase.save(formState.email.value)
            (CoroutineScope(DispatcherProvider.default) + SupervisorJob()).launch {
                sendEmailToServerUseCase.send()
            }
            loadingState.value = true
        }
    }

    /**
     * matches() requires the whole string to fit the pattern, so an empty string fails, and so
     * does an address with a trailing space.
     */
    private fun isValidEmail(email: String) =
        android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
