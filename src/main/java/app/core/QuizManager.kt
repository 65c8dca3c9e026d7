package app.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * The quiz's run against an opponent: whether it was paused when saved, and the count of answers
 * given so far ([liveData]), which the quiz's progress bar shows.
 */
class QuizManager(val isPaused: Boolean) : QuizManagerBase() {
    private val answered = MutableLiveData(0)

    fun liveData(): LiveData<Int> = answered
}
