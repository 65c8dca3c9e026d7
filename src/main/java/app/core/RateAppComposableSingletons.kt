/*
 * Holds two composable lambdas that are built once and reused. One draws the rate-app section from
 * the default info; the other draws a 16 dp close icon in the warm highlight colour at 70% alpha.
 */
package app.core

import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object RateAppComposableSingletons {

    val sectionLambda: @Composable () -> Unit = {
        SectionContent(RateAppSectionInfo.default)
    }

    val closeIconLambda: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Close,
            contentDescription = "close",
            modifier = Modifier.size(16.dp),
            tint = ThemeColors.warmHighlight.copy(alpha = 0.7f)
        )
    }

}
