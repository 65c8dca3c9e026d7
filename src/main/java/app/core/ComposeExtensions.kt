/*
 * Compose and Android helpers: a modifier applied only when a flag holds, activity content set
 * through a ComposeView whose inset consumption depends on the platform level, a shadowed and
 * clipped surface, and dp-to-pixel conversions that delegate to AppUtils.
 */
package app.core

import android.os.Build
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.runtime.Composable
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.ComposeView

/**
 * The lambda runs on a fresh Modifier inside composed, so it may call composables; when condition
 * is false the receiver is returned unchanged.
 */
fun Modifier.conditional(condition: Boolean, modifier: @Composable Modifier.() -> Modifier): Modifier {
    return composed {
        if (condition) then(modifier(Modifier)) else this
    }
}

fun ComponentActivity.setContentWithCompatibleInsets(content: @Composable () -> Unit) {
    with(ComposeView(this)) {
        // True on API level R (30) and above, false on older levels.
        consumeWindowInsets = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
        setContent { content() }
        setContentView(this)
    }
}

/** A raised surface: a shadow and the content clipped to [shape]. */
fun Modifier.surface(shape: Shape): Modifier = shadow(4.dp, shape).clip(shape)

/**
 * The Int is converted to Float first, so 8.dpToPx() equals dpToPx(8f).
 */
fun Int.dpToPx(): Float = AppUtils.dpToPxFloat(toFloat())

/** The static call form: [dp] in pixels. */
fun dpToPx(dp: Float): Float = AppUtils.dpToPxFloat(dp)
