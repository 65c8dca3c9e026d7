package app.core

/** Which settings screen SettingsActivity shows (its launch argument). */
enum class SettingsType { Test, Notifications, Theme, Dev }

/** The same, under the name the result screen uses. */
typealias SettingsTarget = SettingsType
