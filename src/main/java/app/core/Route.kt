/*
 * Ties each navigation screen to a route string and maps strings back to the matching singleton,
 * so fromRoute(X.route) returns X.
 */
package app.core

sealed class Route(val route: String) {
    data object Benefits : Route("benefits")
    data object Plan : Route("plan")
    data object Loading : Route("loading")
    data object ChooseDate : Route("choose_date")
    companion object {
        /**
         * Matching is exact and case-sensitive; any other string, such as "Plan" or "home", throws
         * IllegalArgumentException.
         */
        fun fromRoute(route: String): Route =
            when (route) {
                Benefits.route -> Benefits
                ChooseDate.route -> ChooseDate
                Loading.route -> Loading
                Plan.route -> Plan
                else -> throw IllegalArgumentException("Route $route is not recognized.")
            }
    }
}
