/*
 * Lays out the survey popup's body: a centred title with one full-width button per answer under
 * it, in the order info.answers gives them and spaced 12 dp apart. Each button calls its own
 * answer's onClick. The screen keeps no state and doesn't close itself.
 */
package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** The survey popup's content: the question and one button an answer. */
@Composable
fun ResultScreen(info: CustDevResultScreenInfo) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = info.title,
            modifier = Modifier.fillMaxWidth(),
            color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
            style = TypographyStyles.titleStyle(MaterialTheme.typography),
            textAlign = TextAlign.Center,
        )
        // An empty answers list leaves only the title.
        info.answers.forEach { answer ->
            AlternativeBgButton(answer.text, answer.onClick, Modifier.fillMaxWidth())
        }
    }
}
