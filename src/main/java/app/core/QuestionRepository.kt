/*
 * Loads questions from two database tables into memory. Answers are read first and grouped by
 * question id. Each question row is then joined with its answer list, its correct answers,
 * optional image media and a category from ScoreCalculator.resolveCategory. Every question built
 * is added to the inherited questions list and to a SparseArray keyed by its rebuilt id, which
 * getQuestion reads, so loadQuestions has to run first. Exceptions go to onError and are not
 * thrown.
 */
package app.core

import android.content.Context
import android.database.Cursor
import android.util.SparseArray
import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import com.exam.data.questions.questions.Question
import com.exam.data.questions.questions.RuQuestion
import kotlin.math.ceil

class QuestionRepository(val dbHelper : DatabaseHelper):QuestionsProvider() {
    private val questionsById = SparseArray<Question>()

    override fun getQuestion(id: Int): Question = questionsById[id]

    lateinit var context : Context

    override fun loadQuestions(isExamMode:Boolean, onError: (Exception)->Unit) {
        var cursor: Cursor? = null
        try {

            cursor = dbHelper.query("select * from ${answersTable()}")

            val answersDictionary = HashMap<Int, MutableList<Answer>>()

            while (cursor.moveToNext()) {
                val v = cursor.getStringColumn(textColumn())
                val n = cursor.getIntColumn(answerNumberColumn())
                val qId = cursor.getIntColumn(answerQuestionIdColumn())
                val a = Answer(v!!, qId, n, null)
                if (!answersDictionary.containsKey(qId)) {
                    answersDictionary[qId] = mutableListOf(a)
                } else {
                    answersDictionary[qId]!!.add(a)
                }
            }
            cursor.close()

            cursor = dbHelper.query("select * from ${questionsTable()}")

            while (cursor.moveToNext()) {
                val id = cursor.getIntColumn(questionIdColumn())
                val text = cursor.getStringColumn(textColumn())!!
                val description = cursor.getStringColumn(commentColumn())
                val categoryId = ScoreCalculator.resolveCategory(
                    cursor.getIntColumn(categoryColumn()), isExamMode
                )

                // A question with no answer rows throws here; onError then ends the load, and
                // questions added before it stay in both collections.
                val answers = answersDictionary[id]!!
                val imageName = cursor.getStringColumn(mediaColumn())
                val answerNumber = cursor.getIntColumn(questionNumberColumn())
                val questionId = buildQuestionId(id)
                // The correct answers are those whose number equals the question's answer-number
                // column, so this can hold several answers or none.
                val corrects = answers.filter { it.number == answerNumber }

                val multimedia =
                    if (imageName!=null && imageName.endsWith(".jpg")) MediaInfo(MediaType.Image, "images/$imageName")
                    else MediaInfo(MediaType.None, null)

            val q = RuQuestion(
                questionId,
                text,
                description,
                categoryId,
                corrects,
                answers,
                multimedia
            )
                questions.add(q)
                // The key is the rebuilt id, not the table id, so getQuestion expects ids in the
                // buildQuestionId form.
                questionsById.put(q.id, q)
            }
            cursor.close()
        } catch (ex:Exception) { onError(ex) } finally { cursor?.close() }
    }

    // Group index (groups of 20) followed by the two-digit position inside the group.
    fun buildQuestionId(questionNumber:Int): Int =
        (ceil(questionNumber.toFloat()/20).toInt().toString()+(questionNumber%20).run {
            // A remainder of 0 is the last slot of a group: 40 gives group 2 and position 20, so
            // 220, while 45 gives 3 and 05, so 305.
            if (this==0) 20 else this
        }.toString().padStart(2,'0')).toInt()

    /**
     * Sets the lateinit context, and reading context before this call throws.
     */
    fun attachContext(ctx: Context) {
        context = ctx
    }
}
