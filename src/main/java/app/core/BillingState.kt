/*
 * Defines a closed set of singleton billing states that are themselves BillingMessage values, so a
 * when over them can be exhaustive.
 */
package app.core

sealed class BillingState : BillingMessage() {
    object Ready : BillingState()
    object Connecting : BillingState()
    object Purchased : BillingState()
    object Failed : BillingState()
    object Cancelled : BillingState()
    object Pending : BillingState()
    object Restored : BillingState()
    object Expired : BillingState()
    object Unavailable : BillingState()
}
