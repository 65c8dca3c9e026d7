/*
 * Holds the fields of a server push message, with clickAction already parsed into a Destination.
 */
package app.core

data class ServerPushData(
    val title: String,
    val body: String,
    val messageId: Int,
    val icon: String?,
    val color: String?,
    val image: String?,
    val largeImage: String?,
    val largeTitle: String?,
    val largeBody: String?,
    val clickAction: Destination?
) {
    companion object {
        fun parseClickAction(value: String?): Destination? {
            // A null or blank value gives null. A value equal to the Home, Tests or Profile route
            // maps to that destination. Any other value starting with "http" becomes a Url, and
            // all other text gives null.
            if (value.isNullOrBlank()) return null
            return when (value) {
                Destination.Home.route -> Destination.Home
                Destination.Tests.route -> Destination.Tests
                Destination.Profile.route -> Destination.Profile
                else -> if (value.startsWith("http")) Destination.Url(value) else null
            }
        }
    }
}
