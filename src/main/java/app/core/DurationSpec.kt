/*
 * A duration is either a fixed integer value or unbounded, and both carry a display name.
 */
package app.core

sealed interface DurationSpec {
    data class FixedDuration(
        val value: Int,
        val durationName: UiText,
    ) : DurationSpec

    data class InfiniteDuration(
        val durationName: UiText,
    ) : DurationSpec
}
