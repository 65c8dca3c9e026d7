package app.core

/**
 * A sequence whose first item comes from [getInitialValue] and every further item from
 * [getNextValue] applied to the previous one; it ends at the first null.
 */
class GeneratorSequence<T : Any>(
    private val getInitialValue: () -> T?,
    private val getNextValue: (T) -> T?,
) : Sequence<T> {

    /**
     * Each call starts a new pass from getInitialValue, so the sequence can be iterated more than
     * once.
     */
    override fun iterator(): Iterator<T> = GeneratorIterator()

    private inner class GeneratorIterator : Iterator<T> {
        private var nextItem: T? = null
        // -2: nothing computed yet, -1: next item must be computed, 0: done, 1: next item is ready
        private var state = -2

        override fun hasNext(): Boolean {
            if (state < 0) {
                computeNext()
            }
            return state == 1
        }

        override fun next(): T {
            if (state < 0) {
                computeNext()
            }
            if (state == 0) throw NoSuchElementException()
            @Suppress("UNCHECKED_CAST")
            val result = nextItem as T

            // Marks the item as consumed, so the next call computes another one; once state is 0,
            // nothing is computed again.
            state = -1
            return result
        }

        private fun computeNext() {
            // Here nextItem is non-null, because state was 1 before next() set it to -1.
            nextItem = if (state == -2) getInitialValue() else getNextValue(nextItem!!)
            state = if (nextItem == null) 0 else 1
        }
    }
}
