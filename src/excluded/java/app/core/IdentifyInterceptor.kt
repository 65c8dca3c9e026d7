/*
 * Declares suspending identify and track interception hooks, plus a factory that builds the
 * file-backed implementation only when storage is a FileStorage.
 */
package app.core

interface IdentifyInterceptor {
    suspend fun interceptIdentify(): Any?

    suspend fun interceptTrack(): Any?

    companion object Factory {
        fun create(
            storage: Storage,
            logger: Logger,
            amplitude: Amplitude,
        ): IdentifyInterceptor? {
            // Any other storage disables interception: a warning is logged and null is returned,
            // so callers must handle null.
            return if (storage is FileStorage) {
                IdentifyInterceptorImpl(storage, logger, amplitude)
            } else {
                logger.warn("Custom storage, identify intercept not started")
                null
            }
        }
    }
}
