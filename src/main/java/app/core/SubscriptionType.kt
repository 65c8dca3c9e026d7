/*
 * Lists the purchasable plans, each with a name string and whether it recurs. Lifetime is the only
 * plan that does not recur.
 */
package app.core

sealed class SubscriptionType (val name: String, val recurring: Boolean) {
    data object Lifetime : SubscriptionType("lifetime", false)
    data object WeekSubscription : SubscriptionType("week_subscription", true)
    data object MonthSubscription : SubscriptionType("month_subscription", true)
    /**
     * The trial variants reuse their base plan's name, so name alone cannot tell them apart.
     */
    data object WeekTrial3DSubscription : SubscriptionType("week_subscription", true)
    data object MonthTrial3DSubscription : SubscriptionType("month_subscription", true)
    data object YearSubscription : SubscriptionType("year_subscription", true)
}
