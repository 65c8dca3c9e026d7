/*
 * Tracks the current decoding position as a stack of serial descriptors and plain keys, and
 * renders that stack as a path string. Descriptors are pushed on entry, their element index is
 * updated with setIndex, keys go in their own slots, and pop unwinds.
 */
package app.core

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.StructureKind

class JsonPathTracker {
    /**
     * values and indices are parallel stacks indexed by top. An index of -1 means no element is
     * chosen yet, -2 marks a key slot, and 0 or more names an element.
     */
    private var values: Array<Any?> = arrayOfNulls(8)
    private var indices = IntArray(8)
    private var top = -1

    init {
        for (i in indices.indices) {
            indices[i] = -1
        }
    }

    private fun grow() {
        val newSize = top * 2
        values = values.copyOf(newSize)
        indices = indices.copyOf(newSize)
    }

    fun push(sd: SerialDescriptor) {
        if (++top == values.size) {
            grow()
        }
        values[top] = sd
    }

    // Stores a plain path element (such as a map key) at the current depth; index -2 marks such a slot.
    fun pushValue(key: Any?) {
        // A key slot already on top is overwritten in place, so successive keys replace each other
        // at one depth.
        if (indices[top] != -2) {
            if (++top == values.size) {
                grow()
            }
        }
        values[top] = key
        indices[top] = -2
    }

    fun pop() {
        val currentTop = top
        // Popping over a key slot drops both the key and the descriptor beneath it.
        if (indices[currentTop] == -2) {
            indices[currentTop] = -1
            top = currentTop - 1
        }
        if (top != -1) {
            top--
        }
    }

    fun markAbsent() {
        val currentTop = top
        if (indices[currentTop] == -2) {
            values[currentTop] = Absent
        }
    }

    fun setIndex(index: Int) {
        indices[top] = index
    }

    override fun toString(): String = toPathString()

    /**
     * For example, a class descriptor with index 0 set, whose element 0 is named items, followed
     * by a list descriptor with index 2 set, gives $.items[2].
     */
    fun toPathString(): String = buildString {
        append('$')
        val size = top + 1
        for (i in 0 until size) {
            when (val value = values[i]) {
                is SerialDescriptor -> {
                    if (value.kind == StructureKind.LIST) {
                        if (this@JsonPathTracker.indices[i] != -1) {
                            append('[').append(this@JsonPathTracker.indices[i]).append(']')
                        }
                    } else {
                        val index = this@JsonPathTracker.indices[i]
                        if (index >= 0) {
                            append('.').append(value.getElementName(index))
                        }
                    }
                }
                Absent -> {}
                else -> append("['").append(value).append("']")
            }
        }
    }

    private object Absent
}
