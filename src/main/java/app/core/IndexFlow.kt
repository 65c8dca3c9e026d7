/*
 * Emits, for each clip the source flow emits, its first position in clips, or -1 when absent.
 */
package app.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class IndexFlow(
    private val flow: Flow<Clip>,
    private val clips: List<Clip>
): Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect {
            val index = clips.indexOf(it)
            collector.emit(index)
        }
    }
}
