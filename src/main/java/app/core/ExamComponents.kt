package app.core

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The kit's buttons in the form some screens call them: ExamComponents.AccentPrimaryButton(text, onClick, modifier). */
object ExamComponents {
    @Composable
    fun AccentPrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
        app.core.AccentPrimaryButton(text = text, onClick = onClick, modifier = modifier)

    @Composable
    fun AlternativeBgButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
        app.core.AlternativeBgButton(text = text, onClick = onClick, modifier = modifier)
}
