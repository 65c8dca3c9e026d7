package common

import androidx.compose.runtime.Composable
import app.core.ExamTheme

/** The older screens' Compose theme: the app's theme (ExamTheme), inside their own window bars. */
object AppTheme {
    @Composable
    operator fun invoke(content: @Composable () -> Unit) = ExamTheme(edgeToEdge = false, content = content)

    @Composable
    fun Theme(content: @Composable () -> Unit) = invoke(content)
}
