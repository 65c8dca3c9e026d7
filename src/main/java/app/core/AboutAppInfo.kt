package app.core

/** What the about screen shows: the app's version name. */
data class AboutAppInfo(val version: String)
