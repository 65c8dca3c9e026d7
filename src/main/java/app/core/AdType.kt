package app.core

/** The ad formats the app shows. */
enum class AdType { Interstitial }

/** What was being done with an ad when it failed. */
enum class AdAction { Load, Show }
