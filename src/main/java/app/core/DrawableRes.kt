package app.core

/** Drawables by the names the screens use. */
object DrawableRes {
    val ic_close = R.drawable.ic_close
    val ic_arrow_back = R.drawable.ic_arrow_back
    val rocketImage = R.drawable.il_rocket
    val Locked = R.drawable.ic_lock
}
