package app.core

import androidx.compose.runtime.MutableState

/**
 * The e-mail form: the typed address, whether the last submit was rejected, and the form's actions
 * (typing, Next, skipping the screen).
 */
class EmailInputState(
    val email: MutableState<String>,
    val error: MutableState<Boolean>,
    val setEmail: (String) -> Unit,
    val submit: () -> Unit,
    val skip: () -> Unit,
)
