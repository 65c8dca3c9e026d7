package app.core

import kotlinx.coroutines.flow.SharingStarted

/** How the screens' state flows are shared (each area adds the forms its files call). */
object DispatcherHolder {
    /** The state is kept up to date for as long as its scope lives. */
    fun started(): SharingStarted = SharingStarted.Eagerly
}
