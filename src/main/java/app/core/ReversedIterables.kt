/*
 * Extension shortcuts returning iterables over a descriptor's element descriptors and element
 * names.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor

internal fun SerialDescriptor.reversedIndices(): Iterable<SerialDescriptor> = ReversedIndices(this)
internal fun SerialDescriptor.reversedStrings(): Iterable<String> = ReversedStrings(this)
