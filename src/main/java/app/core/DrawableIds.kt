package app.core

/** Drawable ids by the names the code uses (each area adds the ones its files read). */
object DrawableIds {
    val SHARE_IMAGE = R.drawable.share_image
}
