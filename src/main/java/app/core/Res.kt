package app.core

/** Resource ids in the form Res.drawable.x that StartExamButtonSection uses. */
object Res {
    object drawable {
        val clip = R.drawable.ic_clip
    }
}
