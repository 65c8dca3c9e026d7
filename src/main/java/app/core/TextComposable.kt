package app.core

import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * The learning card's title text (LearningSection.kt, lambda-2).
 */
internal val TextComposable: @Composable () -> Unit = {
    Text(LearningStrings.title.text())
}
