/*
 * Holds either a success value or an ErrorBase, with helpers that branch on which case is present.
 * map changes only success values, and onError and onSuccessSuspend run a side effect and return
 * the same result, so calls chain.
 */
package app.core

sealed interface AsyncResult<out T> {
    data class SuccessResult<out T>(val data: T) : AsyncResult<T>
    data class ErrorResult(val error: ErrorBase) : AsyncResult<Nothing>

    suspend fun <R> fold(onSuccess: suspend (T) -> R, onError: suspend (ErrorBase) -> R): R {
        return when (this) {
            is SuccessResult -> onSuccess(data)
            is ErrorResult -> onError(error)
        }
    }

    /**
     * An error is returned unchanged; its Nothing type lets it stand as AsyncResult<R>.
     */
    fun <R> map(transform: (T) -> R): AsyncResult<R> = when (this) {
        is SuccessResult -> SuccessResult(transform(data))
        is ErrorResult -> this
    }

    fun onError(action: (ErrorBase) -> Unit): AsyncResult<T> {
        if (this is ErrorResult) {
            action(error)
        }
        return this
    }

    suspend fun onSuccessSuspend(function: suspend (T) -> Unit): AsyncResult<T> {
        if (this is SuccessResult) {
            function(data)
        }
        return this
    }
}
