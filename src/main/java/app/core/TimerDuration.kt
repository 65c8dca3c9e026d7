/*
 * A serializable timer length is either a fixed number of seconds or a marker for a computed
 * length.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The explicit SerialName fixes the polymorphic type tag apart from the class's package.
 */
@Serializable
@SerialName("com.exam.data.test.modes.TimerDuration")
sealed class TimerDuration {

    @Serializable
    data class Defined(val seconds: Int) : TimerDuration()
    @Serializable
    data object Calculated : TimerDuration()
}
