package common

import android.os.SystemClock

/** Time spent in the app: a session runs while the app is in the foreground. */
object ExamTracker {
    private var resumedAt = 0L
    private var sessionMillis = 0L

    val instance: ExamTracker get() = this

    @Synchronized
    fun resumeSession() {
        if (resumedAt == 0L) resumedAt = SystemClock.elapsedRealtime()
    }

    @Synchronized
    fun pauseSession() {
        if (resumedAt != 0L) {
            sessionMillis += SystemClock.elapsedRealtime() - resumedAt
            resumedAt = 0L
        }
    }

    /** Foreground time of this process so far. */
    @Synchronized
    fun sessionTime(): Long =
        sessionMillis + if (resumedAt != 0L) SystemClock.elapsedRealtime() - resumedAt else 0L
}
