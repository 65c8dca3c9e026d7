/*
 * Turns a subscription flag and the current hour into a WorkManager result. Checks run in list
 * order, the first failing one decides the outcome, and success comes only when both pass.
 */
package app.core

import androidx.work.ListenableWorker
import java.util.Calendar

class ConstraintChecker(private val subscriptionActive: Boolean) {
    // Metoda uruchamiająca wszystkie definiowane warunki i zwracająca wynik
    fun runChecks(): ListenableWorker.Result {
        for (check in createChecks()) {
            // A failed subscription check returns failure(), which WorkManager does not retry,
            // while a failed time window returns retry(). Any other EligibilityCheck type is
            // skipped.
            when (check) {
                is SubscriptionCheck -> if (!check.passes()) {
                    return ListenableWorker.Result.failure()
                }

                is TimeWindowCheck -> if (!check.passes()) {
                    return ListenableWorker.Result.retry()
                }
            }
        }
        return ListenableWorker.Result.success()
    }

    // Definicja warunków: subskrypcja oraz zakres godzinowy (10-22)
    fun createChecks(): List<EligibilityCheck> {
        // HOUR_OF_DAY is 0..23 in the default time zone, so the window runs from 10:00 through
        // 22:59. At 23:15 the hour is 23 and the time check fails.
        val currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return listOf(
            SubscriptionCheck(subscriptionActive),
            TimeWindowCheck(currentHour in 10..22)
        )
    }
}
