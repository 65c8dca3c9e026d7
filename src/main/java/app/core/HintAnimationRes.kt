package app.core

/** Lottie animations by the names the screens use. */
object HintAnimationRes {
    val hint = R.raw.hazard_hint
}
