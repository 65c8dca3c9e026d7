package ru.fenromex.analytics.purchases

/** An application that holds the older billing (ExamApp). */
interface IWithBilling {
    fun billing(): BillingImpl
}
