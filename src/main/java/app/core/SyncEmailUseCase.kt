package app.core

/**
 * Sends the saved e-mail to the server. Nothing is sent without a saved e-mail or before the
 * server can take it; a later call (the home screen calls it on every start) tries again.
 */
class SyncEmailUseCase(private val authGateway: AuthGateway) {
    suspend fun send(): Boolean =
        authGateway.hasSavedEmail() && authGateway.isServerReady() && authGateway.sync()

    suspend operator fun invoke(): Boolean = send()
}
