/*
 * Wraps Compose content in the app's Material theme and, inside a ComponentActivity, turns on
 * edge-to-edge drawing with transparent system bars. The bar icon styles follow darkTheme when it
 * is given, or the system setting otherwise, and are applied again whenever that value changes.
 * Colours, typography and shapes come from ThemeColors and TypographyStyles. Elevation overlays
 * are then turned off and ripples are given the brand colour before the content is composed.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material.ripple.RippleAlpha

@Suppress("DEPRECATION_ERROR") // LocalRippleTheme, kept for the ripple colour below
@Composable
fun ExamTheme(
    darkTheme: Boolean? = null,
    edgeToEdge: Boolean = true,
    content: @Composable () -> Unit
) {
    // The as? cast gives null when the context is not a ComponentActivity, for example in
    // previews, and the bar setup is then skipped.
    val activity = LocalContext.current as? ComponentActivity
    if (edgeToEdge && activity != null) {
        val systemInDarkTheme = darkTheme ?: isSystemInDarkTheme()
        // The effect is keyed on the resolved theme, so the bar styles are applied again only when
        // it flips between dark and light.
        DisposableEffect(systemInDarkTheme) {
            val statusBarStyle = if (systemInDarkTheme) {
                SystemBarStyle.dark(Color.Transparent.toArgb())
            } else {
                SystemBarStyle.light(
                    Color.Transparent.toArgb(),
                    Color.Transparent.toArgb(),
                )
            }
            val navigationBarStyle = if (systemInDarkTheme.not()) {
                SystemBarStyle.light(
                    Color.Transparent.toArgb(),
                    Color.Transparent.toArgb(),
                )
            } else {
                SystemBarStyle.dark(Color.Transparent.toArgb())
            }
            activity.enableEdgeToEdge(
                statusBarStyle = statusBarStyle,
                navigationBarStyle = navigationBarStyle,
            )
            // There is nothing to undo on dispose, and the bar styles stay in place until the
            // effect runs again.
            object : DisposableEffectResult {
                override fun dispose() = Unit
            }
        }
    }
    // The palette follows the system setting alone; the darkTheme argument affects only the bar
    // styles above.
    val colors = if (isSystemInDarkTheme()) {
        ThemeColors.getDarkColors()
    } else {
        ThemeColors.getLightColors()
    }

    val typography = TypographyStyles.getTypography()

    // The medium and large shapes share this 10dp radius, while the small shape uses 16dp.
    val cardShape = RoundedCornerShape(10.dp)

    MaterialTheme(
        colors = colors,
        typography = typography,
        shapes = Shapes(
            small = RoundedCornerShape(16.dp),
            medium = cardShape,
            large = cardShape
        ),
    ) {
        // Providing null removes the elevation tint that Material applies to surfaces in dark
        // theme, so surfaces keep their palette colour.
        CompositionLocalProvider(
            LocalElevationOverlay provides null,
        ) {
            CompositionLocalProvider(
                LocalRippleTheme provides ExamRippleTheme,
            ) {
                content()
            }
        }
    }
}

/** Ripples in the brand colour. */
@Suppress("DEPRECATION_ERROR")
private object ExamRippleTheme : androidx.compose.material.ripple.RippleTheme {
    @Composable
    override fun defaultColor() = MaterialTheme.colors.brandColorPrimary

    @Composable
    override fun rippleAlpha() = RippleAlpha(0.16f, 0.24f, 0.08f, 0.24f)
}
