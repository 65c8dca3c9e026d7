package app.core

/** String resource ids of buttons and error texts by the names the code uses (each area adds the ones its files read). */
object ErrorStringIds {
    val saveButton = R.string.save_button
    val loadingErrorMessage = R.string.loading_error_message
}
