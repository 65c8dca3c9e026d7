package app.core

/** Clip preview images by clip number (the clip list's sample sections). */
object ClipTitleIds {
    val TITLE_1 = R.drawable.preview_clip_1
    val TITLE_2 = R.drawable.preview_clip_2
    val TITLE_3 = R.drawable.preview_clip_3
    val TITLE_4 = R.drawable.preview_clip_4
    val TITLE_5 = R.drawable.preview_clip_5
    val TITLE_6 = R.drawable.preview_clip_6
    val TITLE_7 = R.drawable.preview_clip_7
    val TITLE_8 = R.drawable.preview_clip_8
    val TITLE_9 = R.drawable.preview_clip_9
}
