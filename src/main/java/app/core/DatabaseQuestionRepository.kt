/*
 * Loads questions and their answers from two database tables into the inherited questions list.
 * Answer rows are first grouped by question id, and then each question row takes its group and
 * picks the right answers from it. Any exception during loading goes to onError, and both cursors
 * are closed in finally.
 */
package app.core

import android.database.Cursor
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import com.exam.data.questions.questions.Question
import com.exam.data.questions.questions.UkQuestion

class DatabaseQuestionRepository(
    private val dbHelper: DatabaseHelper,
) : QuestionsProvider() {
    override fun getQuestion(index: Int): Question {
        // Indexes are 1-based, so index 1 reads questions[0]. Index 0, or any index above the list
        // size, throws.
        val n = index - 1
        return questions[n]
    }

    /**
     * Compares only with the list size. With 5 questions, index 5 gives true and index 6 gives
     * false.
     */
    override fun hasQuestion(index: Int): Boolean = index <= questions.size

    override fun loadQuestions(forceReload: Boolean, onError: (Exception) -> Unit) {
        var cursorAnswers: Cursor? = null
        var cursorQuestions: Cursor? = null
        try {
            cursorAnswers =
                dbHelper.query("select * from ${answersTable()}")

            val answers = HashMap<Int, MutableList<Answer>>()
            while (cursorAnswers.moveToNext()) {
                val text = cursorAnswers.getStringColumn(textColumn())!!
                val number = cursorAnswers.getIntColumn(answerNumberColumn())
                val id = cursorAnswers.getIntColumn(answerQuestionIdColumn())
                val pictureName = cursorAnswers.getStringColumn(answerPictureColumn())
                // A blank or null picture name means the answer has no image. Otherwise the name
                // gets the images/ prefix.
                val picture = if (isBlankOrNullText(pictureName)) {
                    null
                } else {
                    "images/" + pictureName
                }

                val answer = Answer(text, id, number, picture)

                // Groups every answer row under its question id and keeps the cursor order within
                // each list.
                if (!answers.containsKey(id)) {
                    answers[id] = mutableListOf(answer)
                } else {
                    answers[id]!!.add(answer)
                }
            }
            cursorAnswers.close()

            cursorQuestions =
                dbHelper.query("select * from ${questionsTable()}")
            while (cursorQuestions.moveToNext()) {
                val number = cursorQuestions.getIntColumn(questionIdColumn())
                val category = cursorQuestions.getIntColumn(categoryColumn())
                val picture = cursorQuestions.getStringColumn(questionPictureColumn())
                val text = cursorQuestions.getStringColumn(textColumn())!!
                val comment = cursorQuestions.getStringColumn(commentColumn())
                val rightNumber = cursorQuestions.getIntColumn(rightAnswerColumn())
                val correctAnswers =
                    answers[number]!!.filter { it.number == rightNumber }
                val questionMedia = when {
                    // Only .gif pictures get the images/ prefix. A .mp4 path is kept as stored,
                    // and any other or missing picture gives MediaType.None.
                    picture != null && picture.endsWith(".gif") -> {
                        MediaInfo(MediaType.Image, "images/" + picture)
                    }

                    picture != null && picture.endsWith(".mp4") -> {
                        MediaInfo(MediaType.Video, picture)
                    }

                    else -> MediaInfo(MediaType.None, null)
                }

                val question = UkQuestion(
                    id = number,
                    text = text,
                    comment = comment,
                    category = category,
                    rightAnswers = correctAnswers,
                    answers = answers[number]!!,
                    mediaInfo = questionMedia,
                )

                // Appends to the inherited list without clearing it first.
                questions.add(question)
            }

            cursorQuestions.close()
        } catch (e: Exception) {
            onError(e)
        } finally {
            cursorAnswers?.close()
            cursorQuestions?.close()
        }
    }
}
