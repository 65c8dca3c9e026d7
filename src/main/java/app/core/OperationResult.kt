package app.core

/**
 * Result of a billing operation: a value, or an error of the operation's own error type.
 */
sealed interface OperationResult<out T, out E> {
    data class Success<out T>(val value: T) : OperationResult<T, Nothing>

    data class Failure<out E>(val error: E) : OperationResult<Nothing, E>
}

object OperationResults {
    fun <T> value(result: OperationResult<T, *>): T? = (result as? OperationResult.Success)?.value

    fun <T, E> collect(result: OperationResult<T, E>, success: (T) -> Unit, failure: (E) -> Unit) =
        foldResult(result, success, failure)
}

fun <T, E> foldResult(value: OperationResult<T, E>, onSuccess: (T) -> Unit, onFailure: (E) -> Unit) {
    when (value) {
        is OperationResult.Success -> onSuccess(value.value)
        is OperationResult.Failure -> onFailure(value.error)
    }
}
