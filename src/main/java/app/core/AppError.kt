/*
 * Models app errors as two sealed families: errors that carry message text and failure kinds that
 * carry none. Every variant's getMessage goes through ErrorMessages.messageOf. For a MessageError
 * it returns the variant's stored text, and for a FailureKind it returns null.
 */
package app.core

sealed interface AppError : ErrorBase {

    /**
     * The base keeps the message privately, so each subclass stores its own copy and exposes it
     * through getText.
     */
    sealed class MessageError(private val message: String?) : AppError {
        abstract fun getText(): String?

        data class NoIconsForApp(private val message: String?) : MessageError(message) {
            override fun getText(): String? {
                return message
            }
        }

        data class IconIdNotFound(private val message: String?) : MessageError(message) {
            override fun getText(): String? {
                return message
            }
        }

        data class BundleIdNotFound(private val message: String?) : MessageError(message) {
            override fun getText(): String? {
                return message
            }
        }

        data class WrongNickname(private val message: String?) : MessageError(message) {
            override fun getText(): String? {
                return message
            }
        }

        data class PointsWrongFormat(private val message: String?) : MessageError(message) {
            override fun getText(): String? {
                return message
            }
        }

        data class UserNotRegistered(private val message: String?) : MessageError(message) {
            override fun getText(): String? {
                return message
            }
        }

        override fun getMessage(): String? = ErrorMessages.messageOf(this)
    }

    object ErrorMessages {
        fun messageOf(error: AppError): String? {
            // This when must cover every subtype of the sealed interface, so adding another direct
            // subtype of AppError requires a new branch here.
            return when (error) {
                is MessageError -> error.getText()
                is FailureKind -> null
            }
        }
    }

    /**
     * Both failure kinds are data objects without fields, so their message is always null.
     */
    sealed class FailureKind : AppError {
        data object NetworkError : FailureKind()
        data object UnexpectedError : FailureKind()

        override fun getMessage(): String? = ErrorMessages.messageOf(this)
    }

    override fun getMessage(): String?
}
