/*
 * Runs a per-question countdown and a running elapsed count, one tick per second, and publishes
 * both as read-only StateFlows. onTimerEnd is called when the countdown reaches zero. startTimer
 * must be called first: it stores the test mode that startForQuestion reads, and startForQuestion
 * returns early while that mode is null. Every restart cancels the previous job and launches a new
 * loop on Dispatchers.Default. As a lifecycle observer, the timer cancels the loop on pause and
 * restarts it on resume unless stopTicking was called.
 */
package app.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.exam.data.questions.questions.Question
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class QuestionTimer(val onTimerEnd: () -> Unit) : DefaultLifecycleObserver {

    private val remainingSeconds = MutableStateFlow(0)
    val remainingSecondsFlow = remainingSeconds.asStateFlow()

    private val elapsedSeconds = MutableStateFlow(0)
    val elapsedSecondsFlow = elapsedSeconds.asStateFlow()

    private var timerJob: Job? = null
    private var testMode: TestMode? = null
    /**
     * Set only by stopTicking, and cleared again by any restart. It keeps onResume from reviving a
     * deliberately stopped timer.
     */
    private var tickingStopped = false

    fun startTimer(testMode: TestMode) {
        this.testMode = testMode
        val timerConfig = testMode.topBarSettings.timerConfig()

        // The countdown is seeded only for a Fixed policy with a Defined duration. In all other
        // cases remainingSeconds keeps its current value.
        if (timerConfig != null && timerConfig.policy == ReminderPolicy.Fixed) {
            val config = timerConfig.duration as? TimerDuration.Defined
            if (config != null) {
                remainingSeconds.value = config.seconds
            }
        }

        restartTickJob()
    }

    fun resetSeconds(seconds: Int) {
        remainingSeconds.value = seconds
        restartTickJob()
    }

    fun restartTickJob() {
        timerJob?.cancel()
        tickingStopped = false

        // The scope is created fresh here rather than tied to a lifecycle, so the job keeps
        // running until it is cancelled through timerJob.
        timerJob = CoroutineScope(Dispatchers.Default).launch {
            delay(1000) // Wait before the first tick

            while (true) {
                // The countdown stops at zero while the elapsed count keeps rising. With 3 seconds
                // left, ticks one, two and three bring it to 0, and onTimerEnd fires once, on a
                // background thread.
                if (remainingSecondsFlow.value > 0) {
                    remainingSeconds.value -= 1
                    if (remainingSecondsFlow.value == 0) onTimerEnd()
                }
                elapsedSeconds.value += 1

                delay(1000)
            }
        }
    }

    fun stopTicking() {
        tickingStopped = true
        timerJob?.cancel()
    }

    override fun onPause(owner: LifecycleOwner) {
        // The pause cancels the job but leaves tickingStopped false, so the next resume starts a
        // new loop with a fresh one-second delay.
        timerJob?.cancel()
    }

    override fun onResume(owner: LifecycleOwner) {
        if (!tickingStopped) restartTickJob()
    }

    fun startForQuestion(question: Question) {
        val timerConfig = testMode?.topBarSettings?.timerConfig?.invoke() ?: return

        // Only a Timed policy resets the countdown for each question.
        if (timerConfig.policy is ReminderPolicy.Timed) {
            when (val timeToSolve = timerConfig.duration) {
                TimerDuration.Calculated -> {
                    // A Calculated duration is allowed only in the standard flavor's exam mode.
                    // Any other combination throws IllegalStateException.
                    check(FlavorSelector.isStandardFlavor() && (testMode is TestMode.ExamMode)) { "Unsupported timer duration" }
                    // Advanced questions get 50 seconds and all others get 35.
                    val seconds = if (question.asPlQuestion().advancedQuestion) 50 else 35
                    resetSeconds(seconds)
                }
                is TimerDuration.Defined -> resetSeconds(timeToSolve.seconds)
            }
        }
    }
}
