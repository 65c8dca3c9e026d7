package app.core

internal class DropSequence<T>(
    private val sequence: Sequence<T>,
    private val count: Int,
) : Sequence<T>, DropTakeSequence<T> {
    init {
        require(count >= 0) { "count must be non-negative, but was $count." }
    }

    override fun drop(n: Int): Sequence<T> {
        // The sum can overflow. For example, Int.MAX_VALUE plus 1 turns negative, so the drop is
        // nested instead.
        val count = count + n
        return if (count < 0) {
            DropSequence(this, n) // 2-part drop(), can't drop more than Int.MAX_VALUE in one part
        } else {
            DropSequence(sequence, count)
        }
    }

    override fun take(n: Int): Sequence<T> {
        val count = count + n
        return if (count < 0) {
            TakeSequence(this, n) // 2-part take(), can't take more than Int.MAX_VALUE in one part
        } else {
            // The third argument is an end index. With count 3, take(2) gives source elements 3
            // and 4 (end 5).
            SubSequence(sequence, this.count, count)
        }
    }

    override fun iterator(): Iterator<T> =
        object : Iterator<T> {
            private val iterator = sequence.iterator()
            private var remaining = count

            // Skips the leading elements that are still to be dropped
            private fun skip() {
                while (remaining > 0 && iterator.hasNext()) {
                    iterator.next()
                    remaining--
                }
            }

            override fun hasNext(): Boolean {
                skip()
                return iterator.hasNext()
            }

            override fun next(): T {
                skip()
                return iterator.next()
            }
        }
}
