package app.core

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The onboarding's settings from the install's AppsFlyer deep link: a link may ask to skip the
 * onboarding and open the paywall. This build has no deep links (AppsFlyer is a stand-in), so it
 * stays false.
 */
class OnboardingConfig {
    private val skipOnboarding = MutableStateFlow(false)

    fun skipOnboardingState(): StateFlow<Boolean> = skipOnboarding.asStateFlow()
}

/** The deep link's settings under the name the onboarding screen gives them. */
typealias AppsFlyerDeeplinkListener = OnboardingConfig
