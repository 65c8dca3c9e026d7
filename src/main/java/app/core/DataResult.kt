/*
 * A two-case result holding either a DataError or untyped data.
 */
package app.core

sealed interface DataResult {
    data class Error(val error: DataError) : DataResult
    data class Success(val data: Any?) : DataResult

    /**
     * Runs the action only for Error and returns this in both cases, so a Success passes through
     * untouched and calls can be chained.
     */
    fun onError(action: (error: DataError) -> Unit): DataResult {
        if (this is Error) {
            action(error)
        }
        return this
    }
}
