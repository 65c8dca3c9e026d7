package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext

sealed interface UiText {

    // Nested class String shadows kotlin.String inside this interface.
    @Composable
    fun toText(): kotlin.String {
        // Must run in composition because Resource reads LocalContext. Params are passed as
        // strings, so format arguments receive string values.
        return when (this) {
            is String -> value
            is Resource ->
                LocalContext.current.getString(id, *params.toTypedArray())
        }
    }

    data class String(val value: kotlin.String) : UiText

    data class Resource(val id: Int, val params: List<kotlin.String> = emptyList()) : UiText

    companion object {
        /** The text itself, under the name most callers use. */
        @Suppress("FunctionName")
        fun Literal(value: kotlin.String): UiText = String(value)
    }
}

@Composable
fun UiText.text(): String = toText()

@Composable
fun UiText.resolve(): String = toText()

fun String.toUiText(): UiText = UiText.String(this)
