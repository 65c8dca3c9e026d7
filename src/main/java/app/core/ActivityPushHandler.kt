package app.core

import kotlinx.coroutines.flow.Flow

/** The screen host that hands pushed destinations to NavigationEffectHandler. */
interface ActivityPushHandler {
    /** The destinations to open, one per tapped notification. */
    fun pushFlow(): Flow<Destination>

    /** Marks the last destination as handled. */
    fun acknowledge()
}
