/*
 * Emits true for each source clip equal to the given clip, false otherwise, compared with equals.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedClipFlow(
    private val flow: Flow<Clip>,
    private val clip: Clip
): Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        flow.collect {
            collector.emit(it == clip)
        }

    }
}
