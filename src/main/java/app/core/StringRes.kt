package app.core

/** String resource ids by the names the code uses (each area adds the ones its files read). */
object StringRes {
    // quiz: the opponent search found nobody
    val NEW_EXAM_ALERT = R.string.quiz_no_opponent
}
