package app.core

sealed interface AsyncResult {
    data class Success(val data: Any?) : AsyncResult
    data class Error(val error: ErrorBase) : AsyncResult

    /**
     * Exactly one callback runs, and its result is returned.
     */
    suspend fun fold(onSuccess: suspend (Any?) -> Any?, onError: suspend (ErrorBase) -> Any?): Any? {
        return when (this) {
            is Success -> onSuccess(data)
            is Error -> onError(error)
        }
    }

    /**
     * Returns this unchanged so calls can be chained.
     */
    fun onError(action: (ErrorBase) -> Unit): AsyncResult {
        if (this is Error) {
            action(error)
        }
        return this
    }

    /**
     * Suspending variant, so the callback may suspend; returns this for chaining.
     */
    suspend fun onSuccessSuspend(function: suspend (Any?) -> Unit): AsyncResult {
        if (this is Success) {
            function(data)
        }
        return this
    }
}
