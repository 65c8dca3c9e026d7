package o

/** Picks the word form for a count from [forms]: one (1), few (2-4, not 12-14), many (the rest). */
object Plurals {
    fun select(count: Int, forms: Array<String>): String = when {
        count == 1 -> forms[0]
        count % 10 in 2..4 && count % 100 !in 12..14 -> forms[1]
        else -> forms[2]
    }
}
