package app.core

import java.io.Serializable

/**
 * A discriminated union that encapsulates successful outcome with a value of type [T]
 * or a failure with an arbitrary [Throwable] exception.
 */
@JvmInline
value class Result<out T>
/**
 * A success stores the value itself and a failure stores a Failure wrapper, so the type check on
 * value tells them apart.
 */
@PublishedApi
internal constructor(
    @PublishedApi
    internal val value: Any?,
) : Serializable {
    /**
     * Returns `true` if this instance represents successful outcome.
     * In this case [isFailure] returns `false`.
     */
    val isSuccess: Boolean
        get() = value !is Failure

    /**
     * Returns `true` if this instance represents failed outcome.
     * In this case [isSuccess] returns `false`.
     */
    val isFailure: Boolean
        get() = value is Failure

    companion object

    /**
     * Returns the encapsulated [Throwable] exception if this instance represents [failure][isFailure] or `null`
     * if it is [success][isSuccess].
     */
    val exception: Throwable?
        get() =
            when (value) {
                is Failure -> value.exception
                else -> null
            }

    /**
     * Returns a string `Success(v)` if this instance represents [success][Result.isSuccess]
     * where `v` is a string representation of the value or a string `Failure(x)` if
     * it is [failure][isFailure] where `x` is a string representation of the exception.
     */
    override fun toString(): String =
        when (value) {
            is Failure -> value.toString() // "Failure($exception)"
            else -> "Success($value)"
        }

    /**
     * Represents a container that is used to hold information about failure of the operation.
     * There is a single property [exception] in it holding the instance of [Throwable] that was thrown to indicate an error.
     */
    class Failure(
        @JvmField
        val exception: Throwable,
    ) : Serializable {
        /**
         * Equality defers to the exception's equals; Throwable compares by identity, so two
         * separately thrown but identical exceptions are unequal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception

        /**
         * Matches equals: equal Failures share the exception and so its hash code.
         */
        override fun hashCode(): Int = exception.hashCode()

        override fun toString(): String = "Failure($exception)"
    }
}
