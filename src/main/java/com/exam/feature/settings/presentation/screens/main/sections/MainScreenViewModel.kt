/*
 * Builds the settings main screen's sections once, at construction, and routes every section's
 * events into a single nullable event flow through onEvent. The sections receive viewModelScope
 * and onEvent as callbacks, and SectionsState also receives the restore handler and the loading
 * flow. A restore sets loading and awaits the billing repository. On failure it emits
 * RestoreFailed and reports by error kind. On success it waits two seconds, logs, then emits
 * RestoreSuccess. The UI should call clearEventState after handling an event, because a StateFlow
 * keeps only its latest value and does not re-emit an equal one.
 */
package com.exam.feature.settings.presentation.screens.main.sections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.core.AppInfo
import app.core.BillingRepository
import app.core.BillingResult
import app.core.ExamAnalytics
import app.core.LeaderboardGroupFactory
import app.core.LeaderboardPrefs
import app.core.LeaderboardRepository2
import app.core.OperationResult
import app.core.SectionsState
import app.core.SettingsGroupFactory
import app.core.SettingsViewModel
import app.core.StateStore
import app.core.StatesViewModel
import app.core.UserPreferences
import app.core.SettingsEvent as SettingsMainScreenEvent
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MainScreenViewModel(
    private val billingRepository: BillingRepository,
    leaderboardRepository: LeaderboardRepository2,
    leaderBoardSharedPrefsStorage: LeaderboardPrefs,
    appInfo: AppInfo,
    usaStatesManager: StateStore,
    userId: UserPreferences,
) : ViewModel() {

    /**
     * Null means no pending event.
     */
    private val eventState = MutableStateFlow<SettingsMainScreenEvent?>(null)
    val events = eventState.asStateFlow()

    /**
     * Exposed through SectionsState as loadingStateFlow; true only while a restore runs, and reset
     * to false on both the failure and success paths before the event is emitted.
     */
    private val loadingState = MutableStateFlow(false)

    /**
     * Each with block creates a helper and takes only its exposed state property; the helpers are
     * not stored as fields, and their work runs in viewModelScope or through the onEvent callback.
     */
    val sectionsState: SectionsState =
        SectionsState(
            leaderboardSection = with(LeaderboardGroupFactory(
                leaderboardRepository = leaderboardRepository,
                leaderboardPrefs = leaderBoardSharedPrefsStorage,
                billingRepository = billingRepository,
                scope = viewModelScope,
                emitEvent = ::onEvent,
                userId = userId,
            )) {
                section
            },
            bookmarksAndSettings = listOf(
                with(SettingsViewModel(
                    billingRepository = billingRepository,
                    appInfo = appInfo,
                    scope = viewModelScope,
                    onEvent = ::onEvent
                )) {
                    state
                },
                with(StatesViewModel(
                    usaStatesManager = usaStatesManager,
                    onEvent = ::onEvent
                )) {
                    viewState
                },
                with(SettingsGroupFactory(onEvent = ::onEvent)) {
                    getGroup()
                },
            ),
            onRestoreClick = ::onRestoreClick,
            loadingStateFlow = loadingState,
        )


    /**
     * Last write wins, so an event sent before the UI handles the previous one replaces it.
     */
    fun onEvent(event: SettingsMainScreenEvent) {
        eventState.value = event
    }

    fun clearEventState() {
        eventState.value = null
    }

    /**
     * Returns the launched Job; it runs in viewModelScope, so it is cancelled when the ViewModel
     * is cleared.
     */
    private fun onRestoreClick() = viewModelScope.launch {
        // Source label passed to every analytics call in this flow.
        val r = "settings"
        ExamAnalytics.instance.logRestorePurchasesClicked(r)
        loadingState.value = true
        val result = billingRepository.restorePurchases()
        // Loading is cleared and RestoreFailed is emitted before any reporting, so the UI updates
        // whichever branch follows.
        if (result is OperationResult.Failure) {
            val error = result.error
            loadingState.value = false
            eventState.value = SettingsMainScreenEvent.RestoreFailed(error)

            // Each of these seven errors produces one Crashlytics record and one failure analytics
            // event carrying the error's string.
            if (error == BillingResult.BillingClosed
                || error == BillingResult.BillingDisconnected
                || error == BillingResult.BillingUnavailableError
                || error == BillingResult.InternalPlayError
                || (error == BillingResult.ProductDetailsFeatureNotSupported)
                || (error == BillingResult.ServiceDisconnectedError)
                || error == BillingResult.ServiceUnavailableError
            ) {
                Firebase.crashlytics.recordException(Throwable("Restore purchases failed, reason: $error"))

                ExamAnalytics.instance.logRestorePurchasesFailed(
                    from = r,
                    reason = error.toString(),
                )
            } else if (error is BillingResult.RegistrationErrors) {
                // Reports each product separately; for example, a map with two entries yields two
                // records and two analytics events.
                error.productIdToErrorMap.forEach { (productId, reason) ->
                    Firebase.crashlytics.recordException(Throwable("Restore purchases failed, productId: $productId, reason: $reason"))
                    ExamAnalytics.instance.logRestorePurchasesFailed(
                        from = r,
                        reason = reason.toString(),
                    )
                }
            } else if (error == BillingResult.NetworkError) {
                // Network errors are not reported
            }
            // Skips the delay, the completion log and RestoreSuccess.
            return@launch
        }

        // Loading stays true during this two-second pause.
        delay(2_000)

        // hasPurchases is queried here and again for the success event.
        ExamAnalytics.instance.logRestorePurchasesComplete(
            from = r,
            has_purchases = billingRepository.hasPurchases(),
        )

        loadingState.value = false
        // Emitted only after loading has been cleared.
        eventState.value = SettingsMainScreenEvent.RestoreSuccess(billingRepository.hasPurchases())
    }

}
