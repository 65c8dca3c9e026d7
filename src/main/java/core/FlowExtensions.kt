package core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull

/** The events of a state that holds null while none is pending. */
fun <T : Any> Flow<T?>.toFlow(): Flow<T> = filterNotNull()
