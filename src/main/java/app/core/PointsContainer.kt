package app.core

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** The leaderboard points not sent yet, as LeaderboardPrefs stores them: one moment a point. */
@Serializable
data class PointsContainer(val points: List<@Serializable(with = DateMillisSerializer::class) Date>)

/** A Date as its milliseconds. */
object DateMillisSerializer : KSerializer<Date> {
    override val descriptor = PrimitiveSerialDescriptor("DateMillis", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: Date) = encoder.encodeLong(value.time)

    override fun deserialize(decoder: Decoder) = Date(decoder.decodeLong())
}
