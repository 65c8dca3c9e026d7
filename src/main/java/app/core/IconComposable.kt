package app.core

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * The learning card's round button content (LearningSection.kt, lambda-1): the stats icon at 20dp
 * in the theme's primary colour, with no content description.
 */
internal val IconComposable: @Composable RowScope.() -> Unit = {
    Icon(
        painterResource(R.drawable.stats),
        null,
        Modifier.size(20.dp),
        MaterialTheme.colors.primary,
    )
}
