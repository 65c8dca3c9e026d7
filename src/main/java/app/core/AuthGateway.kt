package app.core

/**
 * The user's e-mail sign-in: saved on the device and synced to the server (AuthRepository).
 */
interface AuthGateway {
    suspend fun sync(): Boolean

    fun saveEmail(email: String)

    fun clearSession()

    fun hasSavedEmail(): Boolean

    fun isServerReady(): Boolean
}
