package common

import android.content.Context
import org.fenromex.pdd.data.Question

/** The questions of the video practice: those whose media is a video. */
object UkVideoQuestions {
    fun load(ctx: Context): List<Question> {
        if (!QuestionRepository.hasData()) QuestionRepository.load(ctx)
        return QuestionRepository.getAll().filter { it.media?.endsWith(".mp4") == true }
    }
}
