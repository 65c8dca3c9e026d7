package app.core

/**
 * Fixed carries a numeric value. Infinite carries only its display name.
 */
sealed interface DurationSpec {
    data class Fixed(
        val value: Int,
        val durationName: UiText,
    ) : DurationSpec

    data class Infinite(
        val durationName: UiText,
    ) : DurationSpec
}
