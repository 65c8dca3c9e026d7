/*
 * Abstract holder exposing a drawable together with an IconTheme config.
 */
package app.core

import android.graphics.drawable.Drawable

internal abstract class IconSource {
    abstract val drawable: Drawable

    abstract val config: IconTheme
}
