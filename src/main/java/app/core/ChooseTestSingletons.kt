/*
 * Holds three composable lambdas, each created once as an object property. One is a settings icon
 * with a small rounded gear over it, one is a stats icon, and one previews ChooseTestScreen with
 * sample data and no-op callbacks.
 */
package app.core

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal object ChooseTestSingletons {

    /**
     * Draws the settings drawable at 22dp. Then it draws a 12dp rounded gear offset 12dp right and
     * 8dp up, so the two icons overlap.
     */
    val settingsIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = DrawableRes.settingsIcon),
            contentDescription = "settings",
            tint = MaterialTheme.colors.accentPrimary,
            modifier = Modifier.size(22.dp)
        )

        Icon(
            imageVector = Icons.Rounded.Settings,
            contentDescription = "settings",
            tint = MaterialTheme.colors.brandColorSecondary,
            modifier = Modifier
                .offset(12.dp, -8.dp)
                .size(12.dp)
        )
    }

    /**
     * Has no size modifier, so the painter's own size is used.
     */
    val statsIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = StatsDrawables.statsIcon),
            contentDescription = "stats",
            tint = MaterialTheme.colors.accentPrimary,
        )
    }

    /**
     * The three empty lambdas fill the screen's callback parameters, so interacting with the
     * preview does nothing.
     */
    val previewLambda: @Composable () -> Unit = {
        ChooseTestScreen(
            ChooseTestInfo.sample(),
            {},
            {},
            {},
        )
    }
}
