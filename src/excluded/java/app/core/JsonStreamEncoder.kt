/*
 * Writes primitive values to a JsonSink. Byte, Short and Int are widened to Long for the sink's
 * writeLong. Boolean, Float and Double are written as unquoted toString text, and strings go
 * through writeQuoted. The open methods and the empty onStart/onEnd hooks let subclasses change
 * any of this.
 */
package app.core

internal open class JsonStreamEncoder(private val writer: JsonSink) {
    /**
     * beginElement sets this to true, and endElement and resetFirst set it to false. Nothing in
     * this class reads it.
     */
    var first: Boolean = true

    open fun onStart() {

    }

    open fun onEnd() {

    }

    fun writeRaw(v: String) {
        writer.write(v)
    }

    open fun writeByte(value: Byte) {
        writer.writeLong(value.toLong())
    }

    fun writeChar(value: Char) {
        writer.writeChar(value)
    }

    open fun writeShort(value: Short) {
        writer.writeLong(value.toLong())
    }

    open fun writeBoolean(value: Boolean) {
        writer.write(value.toString())
    }

    open fun writeInt(value: Int) {
        writer.writeLong(value.toLong())
    }

    open fun writeLong(value: Long) {
        writer.writeLong(value)
    }

    open fun writeFloat(value: Float) {
        writer.write(value.toString())
    }

    open fun writeDouble(value: Double) {
        writer.write(value.toString())
    }

    open fun writeString(value: String) {
        writer.writeQuoted(value)
    }

    open fun beginElement() {
        first = true
    }

    open fun endElement() {
        first = false
    }

    open fun resetFirst() {
        first = false
    }
}
