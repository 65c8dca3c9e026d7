/*
 * Turns values into JSON text and back, with one configuration, serializers module and schema
 * cache shared across calls. Decoding streams the string through a reader-backed decoder. Encoding
 * fills a string writer that is released even when encoding throws.
 */
package app.core

sealed class AbstractJsonFormat(public val configuration: JsonConfiguration, override val serializersModule: SerializersModule) : StringFormat {
    companion object Default : AbstractJsonFormat(JsonConfiguration(), SerializersModules.empty())
public final override fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T {
    val lexer: JsonReader = StringJsonReader(string)
    val input = StreamingDecoder(this@AbstractJsonFormat, WriteMode.OBJ, lexer, deserializer.descriptor, null)
    /**
     * expectEof runs only after the value is decoded, so extra text after it is not silently
     * accepted.
     */
    return input.decodeSerializable(deserializer).also {
    lexer.expectEof() }}

    public final override fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String {
        val writer = JsonStringWriter()
        try {
            StreamEncoders.encodeByWriter(this@AbstractJsonFormat, writer, serializer, value)
            return writer.toString()
        } finally {
            writer.release()
        }
    }

    public val schemaCache: SchemaCache = SchemaCache()


}
