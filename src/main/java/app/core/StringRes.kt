package app.core

/** String resource ids by the names the code uses (each area adds the ones its files read). */
object StringRes {
    // quiz: the opponent search found nobody
    val NEW_EXAM_ALERT = R.string.quiz_no_opponent
    val explanationButton = R.string.explanation_button
    val onVideoHint = R.string.on_video_hint
}
