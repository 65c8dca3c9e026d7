/*
 * Small Android UI helpers: a drawable's intrinsic pixel size as a Compose Size, and a lazily
 * created Handler on the main looper.
 */
package app.core

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import androidx.compose.ui.geometry.Size

object UiUtils {
    fun drawableSize(drawable: Drawable): Size {
        return drawable.getIntrinsicSize()
    }

    fun mainHandler(): Handler {
        return mainHandlerLazy.value
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun Drawable.getIntrinsicSize(): Size {
        // A negative intrinsic dimension, which Android reports when a drawable has no intrinsic
        // size, yields Size.Unspecified.
        return if (intrinsicWidth >= 0 && intrinsicHeight >= 0) {
            Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
        } else {
            Size.Unspecified
        }
    }

    /**
     * Created on the first mainHandler call, without synchronization.
     */
    private val mainHandlerLazy = lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
}
