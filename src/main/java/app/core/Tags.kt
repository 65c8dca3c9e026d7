/*
 * Wraps a string-keyed tag map; create stores a copy made by toMap.
 */
package app.core

data class Tags(
    val tags: Map<String, Any?>,
) {
    companion object {
        val EMPTY = Tags(tags = mapOf())

        fun create(tags: Map<String, Any?>): Tags {
            return Tags(tags.toMap())
        }
    }
}
