package app.core

/** Tracks the opening of the result screen; the analytics backend sends each event at once, so [flush] has nothing left to send. */
class ResultTracker {
    fun start() = ExamAnalytics.trackScreenName("results")

    fun flush() {}
}
