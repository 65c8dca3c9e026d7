package ru.fenromex.analytics.purchases

internal object Constants {
    /** The fake server answers locally instead of the billing backend; off in a release build. */
    const val USE_FAKE_SERVER = false
}
