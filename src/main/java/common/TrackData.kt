/*
 * Turns each profile-screen event into one Analytics.event call with a fixed event name; three of
 * them also pass a parameter map.
 */
package common

/** The profile screen's events, sent as Analytics events. */
object TrackData {
    fun profileOpened() = Analytics.event("profile_opened")
    fun schoolLink() = Analytics.event("school_link")
    /**
     * Sends the billing response code together with the place the purchase was started from.
     */
    fun buyLaunch(responseCode: Int, from: String) = Analytics.event("buy_launch", mapOf("code" to responseCode, "from" to from))
    fun buySuccess() = Analytics.event("buy_success")
    fun referrer() = Analytics.event("referrer_open")
    fun startTest() = Analytics.event("profile_start_test")
    fun aboutForm(from: String) = Analytics.event("about_primary", mapOf("from" to from))
    fun aboutFormSecondary(from: String) = Analytics.event("about_secondary", mapOf("from" to from))
}
