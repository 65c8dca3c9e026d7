package app.core

/** Drawable ids by the names the code uses (each area adds the ones its files read). */
object DrawableIds {
    val SHARE_IMAGE = R.drawable.share_image
    // test area: the test screen's top bar and question buttons
    val ic_auto_speech_on = R.drawable.ic_auto_speech_on
    val ic_auto_speech_off = R.drawable.ic_auto_speech_off
    val ic_favorite_active = R.drawable.ic_favorite_active
    val ic_favorite_inactive = R.drawable.ic_favorite_inactive
}
