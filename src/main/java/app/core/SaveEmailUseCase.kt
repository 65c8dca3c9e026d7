package app.core

/** Keeps the e-mail that the user entered. */
class SaveEmailUseCase(private val authGateway: AuthGateway) {
    fun save(email: String) = authGateway.saveEmail(email)
}
