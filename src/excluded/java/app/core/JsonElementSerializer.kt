/*
 * Serializes any JsonElement by dispatching on its runtime type to the library's primitive, object
 * or array serializer. Deserializing lets the JSON decoder read one element tree. Both directions
 * work only with JSON encoders and decoders.
 */
package app.core

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PolymorphicKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonArraySerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonLiteralSerializer
import kotlinx.serialization.json.JsonNullSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectSerializer
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.JsonPrimitiveSerializer
import kotlinx.serialization.json.asJsonDecoder
import kotlinx.serialization.json.asJsonEncoder
import kotlinx.serialization.json.defer

/**
 * The opt-in is required because buildSerialDescriptor with a non-primitive kind is internal API.
 */
@OptIn(InternalSerializationApi::class)
object JsonElementSerializer : KSerializer<JsonElement> {
    // Sealed descriptor with one lazily resolved element per JSON element kind.
    override val descriptor: SerialDescriptor = buildSerialDescriptor("kotlinx.serialization.json.JsonElement", PolymorphicKind.SEALED) {
        // defer postpones each lookup because the object and array descriptors describe
        // JsonElement children, so eager access could loop back here during initialization.
        element("JsonPrimitive", defer { JsonPrimitiveSerializer.descriptor })
        element("JsonNull", defer { JsonNullSerializer.descriptor })
        element("JsonLiteral", defer { JsonLiteralSerializer.descriptor })
        element("JsonObject", defer { JsonObjectSerializer.descriptor })
        element("JsonArray", defer { JsonArraySerializer.descriptor })
    }

    /**
     * asJsonDecoder throws for non-JSON decoders; otherwise the next value, including null, is
     * parsed as a tree.
     */
    override fun deserialize(decoder: Decoder): JsonElement = decoder.asJsonDecoder().decodeJsonElement()

    override fun serialize(encoder: Encoder, value: JsonElement) {
        // The result is discarded: the call only makes a non-JSON encoder fail before anything is
        // written.
        encoder.asJsonEncoder()
        // JsonNull is a JsonPrimitive subtype, so it takes the first branch.
        when (value) {
            is JsonPrimitive -> encoder.encodeSerializableValue(JsonPrimitiveSerializer, value)
            is JsonObject -> encoder.encodeSerializableValue(JsonObjectSerializer, value)
            is JsonArray -> encoder.encodeSerializableValue(JsonArraySerializer, value)
        }
    }
}
