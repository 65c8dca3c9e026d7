/*
 * Wraps lists whose toString joins the values with a fixed separator; each subclass only changes
 * the separator.
 */
package ru.fenromex.analytics.purchases.network.backend.infrastructure

class CollectionFormats {

    open class CSVParams(params: List<String>) {
        /**
         * params can be reassigned, so toString joins whatever list is current; for example, a and
         * b give "a,b".
         */
        var params: List<String> = params
        constructor(vararg params: String) : this(listOf(*params))

        override fun toString(): String = params.joinToString(",")
    }

    open class SSVParams(params: List<String>) : CSVParams(params) {
        constructor(vararg params: String) : this(listOf(*params))

        override fun toString(): String = params.joinToString(" ")
    }

    class TSVParams(params: List<String>) : CSVParams(params) {
        constructor(vararg params: String) : this(listOf(*params))

        override fun toString(): String = params.joinToString("\t")
    }

    class PIPESParams(params: List<String>) : CSVParams(params) {
        constructor(vararg params: String) : this(listOf(*params))

        override fun toString(): String = params.joinToString("|")
    }

    /**
     * Starts with an empty list and joins with a single space, like SSVParams.
     */
    class SPACEParams : SSVParams()
}
