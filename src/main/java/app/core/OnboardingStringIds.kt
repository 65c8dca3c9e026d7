package app.core

/** String resource ids of the onboarding and e-mail screens by the names the code uses. */
object OnboardingStringIds {
    val title = R.string.email_title
    val subtitle = R.string.onboarding_subtitle
    val emailError = R.string.email_error
    val policyPrefix = R.string.policy_prefix
    val policyLink = R.string.policy_link
}
