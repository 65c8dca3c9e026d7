package app.core

/** String resource ids by the names the code uses (each area adds the ones its files read). */
object StringIds {
    val ERROR = R.string.error_something_went_wrong
    val SUBJECT = R.string.support_email_subject
    val BODY_TEXT = R.string.support_email_body
    val CANT_CREATE_IMAGE = R.string.cant_create_image
}
