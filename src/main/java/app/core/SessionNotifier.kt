package app.core

import android.content.Context
import android.speech.tts.TextToSpeech
import androidx.lifecycle.MutableLiveData
import com.exam.data.questions.questions.Question

/**
 * Reads the test's questions aloud (the top bar's auto-speech button). The button shows once the
 * platform's speech engine is ready; [complete] turns reading on or off, [recordQuestion] reads the
 * question just shown while reading is on, [cleanup] frees the engine.
 */
class SessionNotifier(context: Context, private val settings: NotificationSettings) {
    var testMode: TestMode? = null
    val autoSpeechEnabled = MutableLiveData<Boolean?>(false)
    private val speech = TextToSpeech(context.applicationContext) { status ->
        autoSpeechEnabled.postValue(status == TextToSpeech.SUCCESS)
    }

    fun recordQuestion(question: Question) {
        if (settings.test.speechAutoPlayEnabled) speech.speak(question.text ?: "", TextToSpeech.QUEUE_FLUSH, null, question.id.toString())
        else speech.stop()
    }

    fun complete() = settings.setSpeechAutoPlay(!settings.test.speechAutoPlayEnabled)

    fun cleanup() = speech.shutdown()
}
