/*
 * Implements the auth gateway by handing email persistence to preference storage and sync and
 * readiness checks to server storage.
 */
package app.core

class AuthRepository(
    private val prefsStorage: PrefsStorage,
    private val serverStorage: ServerStorage,
) : AuthGateway {

    /**
     * The email is read from preferences at call time and passed to the server sync, whose Boolean
     * result is returned.
     */
    override suspend fun sync(): Boolean = serverStorage.sync(prefsStorage.getEmail())

    override fun saveEmail(email: String) {
        prefsStorage.saveEmail(email)
    }

    override fun clearSession() {
        prefsStorage.clear()
    }

    override fun hasSavedEmail(): Boolean = prefsStorage.hasEmail()

    override fun isServerReady(): Boolean = serverStorage.isReady()
}
