package app.core

/** Colour ids by the names the code uses (the test screen's timer). */
object ColorRes {
    val timer_default = R.color.timer_default
    val timer_urgent = R.color.timer_urgent
    val timer_warning = R.color.timer_warning
    val timer_critical = R.color.timer_critical
    val timer_text = R.color.timer_text
}
