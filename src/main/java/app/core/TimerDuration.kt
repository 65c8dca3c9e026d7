package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The fixed SerialName, not this package, is the serialized type name.
 */
@Serializable
@SerialName("com.exam.data.test.modes.TimerDuration")
sealed class TimerDuration {

    data class Defined(val seconds: Int) : TimerDuration()
    data object Calculated : TimerDuration()
}
