package app.core

/** String ids by the names the screens use (each area adds its own). */
object ExamStrings {
    val no_clips_unviewed = R.string.no_clips_unviewed
    val no_clips_zero_to_three = R.string.no_clips_zero_to_three
    val no_clips_four_to_five = R.string.no_clips_four_to_five
    val downloadAll = R.string.download_all
    val startExamButton = R.string.start_exam_button
    val selectedTitle = R.string.clips_selected_title
    val unselectedTitle = R.string.clips_unselected_title
    val rangeLabel = R.string.clips_range_label
    val countLabel = R.string.clips_count_label
    val CompleteState = R.string.clip_complete_state
    val DownloadedState = R.string.clip_downloaded_state
}
