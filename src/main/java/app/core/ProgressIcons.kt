package app.core

/** Drawable resource ids of the learning progress and loading screens. */
object ProgressIcons {
    val paw = R.drawable.ic_paw
    val marker = R.drawable.ic_progress_marker
}
