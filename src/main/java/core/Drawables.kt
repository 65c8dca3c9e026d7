package core

import android.graphics.drawable.Drawable
import java.io.InputStream

/** Decodes the stream as a drawable and closes it. */
fun InputStream.toDrawable(): Drawable = use { Drawable.createFromStream(it, null)!! }
