/*
 * Binary search over a sorted IntArray range returns a match's index or -(insertion point + 1);
 * findPosition turns either result into a slot in starts for index + 1.
 */
package app.core

fun IntArray.lowerBound(key: Int, fromIndex: Int, toIndex: Int): Int {
    var low = fromIndex
    var high = toIndex - 1

    while (low <= high) {
        val mid = (low + high) ushr 1
        val midVal = this[mid]
        low = when {
            midVal < key ->  mid + 1
            midVal <=key -> return mid
            else -> {
                high = mid - 1
                continue
            }
        }
    }
    return -(low + 1)  // key not found.
}

fun LineTable.findPosition(index: Int): Int {
    val i = starts.lowerBound(index + 1, 0, entries.size)
    // inv() turns -(p + 1) back into the insertion point p.
    return if (i < 0) i.inv() else i
}
