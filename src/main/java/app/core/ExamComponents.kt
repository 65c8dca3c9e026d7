/*
 * Forwards to the top-level AccentPrimaryButton and AlternativeBgButton so that callers can reach
 * them through an object. The defaults are kept: a fully rounded shape, plus a neutral-primary
 * button text style and 28 by 13 dp padding for the alternative button.
 */
package app.core

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/** The kit's buttons in the form some screens call them: ExamComponents.AccentPrimaryButton(text, onClick, modifier). */
object ExamComponents {
    /**
     * The fully qualified call reaches the top-level function. An unqualified name would resolve
     * to this member and call itself.
     */
    @Composable
    fun AccentPrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, shape: Shape = RoundedCornerShape(50)) =
        app.core.AccentPrimaryButton(text = text, onClick = onClick, modifier = modifier, shape = shape)

    @Composable
    fun AlternativeBgButton(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        shape: Shape = RoundedCornerShape(50),
        textStyle: TextStyle = MaterialTheme.typography.buttonTextStyle.copy(color = MaterialTheme.colors.neutralPrimary),
        contentPadding: PaddingValues = PaddingValues(horizontal = 28.dp, vertical = 13.dp),
    ) = app.core.AlternativeBgButton(text, onClick, modifier, shape, textStyle, contentPadding)
}
