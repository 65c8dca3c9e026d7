package app.core

/** The app's social-network page: its address and the page id the network's own app opens. */
data class SocialAccount(val site: String, val appId: String)
