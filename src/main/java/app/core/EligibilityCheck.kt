package app.core

/** One condition that ConstraintChecker evaluates before a local push is shown. */
sealed interface EligibilityCheck {
    fun passes(): Boolean
}

/** Passes while local pushes are enabled. */
class SubscriptionCheck(private val active: Boolean) : EligibilityCheck {
    override fun passes() = active
}

/** Passes while the current hour lies in the allowed window. */
class TimeWindowCheck(private val inWindow: Boolean) : EligibilityCheck {
    override fun passes() = inWindow
}
