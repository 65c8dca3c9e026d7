/*
 * Pretty-printing JSON encoder. resetFirst deepens the indent depth and onEnd lowers it.
 * beginElement writes a newline plus one prettyPrintIndent for each open level.
 */
package app.core

/**
 * JSON writer that breaks lines and indents each nesting level.
 */
internal class PrettyJsonWriter(
    writer: JsonSink,
        private val json: AbstractJsonFormat,
) : JsonStreamEncoder(writer) {

    private var depth: Int = 0

    override fun onStart() {
        writeChar(' ')
    }

    override fun onEnd() {
        depth--
    }

    override fun resetFirst() {
        first = true
        depth++
    }

    override fun beginElement() {
        first = false
        writeRaw("\n")
        repeat(depth) { writeRaw(json.configuration.prettyPrintIndent) }
    }

    /**
     * Writes a newline and indentation only when first is already false, for example after
     * beginElement has run.
     */
    override fun endElement() {
        if (first) {
            first = false
        } else {
            beginElement()
        }
    }

}
