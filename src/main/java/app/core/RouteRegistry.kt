package app.core

/** The Highway Code's navigation routes; each route's prefix is followed by its arguments. */
sealed class RouteRegistry(prefix: String) {
    val route = RoutePrefix(prefix)

    data object Highway : RouteRegistry("highway")
    data object Article : RouteRegistry("article")
}

class RoutePrefix(private val prefix: String) {
    fun prefix() = prefix
}
