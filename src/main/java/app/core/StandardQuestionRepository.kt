/*
 * Loads the Polish questions from two tables. Answers are read first and grouped by question id;
 * questions are then read and matched with their answers in memory, each becoming a PlQuestion
 * with its right answers picked out. The results fill the inherited questions list and an id map,
 * and getQuestion and hasQuestion rely on that map, so loadQuestions must run before them. Any
 * exception during the load goes to onError.
 */
package app.core

import com.exam.data.questions.Answer
import com.exam.data.questions.MediaInfo
import com.exam.data.questions.questions.PlQuestion
import com.exam.data.questions.questions.Question

/**
 * The Polish questions (standard flavour): every answer marked right in the database is a right
 * answer, and each question carries its exam points and whether it is a specialist one.
 */
class StandardQuestionRepository(private val dbHelper: DatabaseHelper) : QuestionsProvider() {
    private val questionsById = HashMap<Int, Question>()

    /**
     * An id that was not loaded throws IllegalStateException instead of returning null.
     */
    override fun getQuestion(id: Int): Question = questionsById[id] ?: error("No question $id")

    override fun hasQuestion(id: Int): Boolean = questionsById.containsKey(id)

    override fun loadQuestions(forceReload: Boolean, onError: (Exception) -> Unit) {
        // A loaded set is reused unless forceReload is true; an empty set is loaded again on every
        // call.
        if (questions.isNotEmpty() && !forceReload) return
        // Both containers are cleared before reading, so after an exception they hold only the
        // questions read before it.
        questions.clear()
        questionsById.clear()
        try {
            val answers = HashMap<Int, MutableList<Pair<Answer, Boolean>>>()
            // Rows are ordered by question id and then answer number, so each question's answers,
            // and its right answers, come out in number order.
            dbHelper.query("select * from ${answersTable()} order by ${answerQuestionIdColumn()}, ${answerNumberColumn()}").use { cursor ->
                while (cursor.moveToNext()) {
                    val questionId = cursor.getIntColumn(answerQuestionIdColumn())
                    val picture = cursor.getStringColumn(answerPictureColumn())
                    // A null answer text fails the !! and, like any error here, ends at onError; a
                    // blank picture becomes null, any other gets the images/ prefix.
                    val answer = Answer(
                        cursor.getStringColumn(textColumn())!!,
                        questionId,
                        cursor.getIntColumn(answerNumberColumn()),
                        if (picture.isNullOrBlank()) null else "images/$picture"
                    )
                    // Only a value of exactly 1 in the is-right column marks a right answer; any
                    // other value counts as wrong.
                    answers.getOrPut(questionId) { mutableListOf() } += answer to (cursor.getIntColumn(answerIsRightColumn()) == 1)
                }
            }
            dbHelper.query("select * from ${questionsTable()} order by ${questionIdColumn()}").use { cursor ->
                while (cursor.moveToNext()) {
                    val id = cursor.getIntColumn(questionIdColumn())
                    // A question with no answer rows stops the whole load at this point.
                    val questionAnswers = answers[id] ?: error("Question $id has no answers")
                    val picture = cursor.getStringColumn(questionPictureColumn())
                    val media = when {
                        picture.isNullOrBlank() -> MediaInfo(MediaType.None, null)
                        // Names ending in .mp4 are kept as they are as video; any other non-blank
                        // name is an image under images/, so "a.mp4" gives Video "a.mp4" and
                        // "a.jpg" gives Image "images/a.jpg".
                        picture.endsWith(".mp4") -> MediaInfo(MediaType.Video, picture)
                        else -> MediaInfo(MediaType.Image, "images/$picture")
                    }
                    val question = PlQuestion(
                        id = id,
                        text = cursor.getStringColumn(textColumn()),
                        comment = cursor.getStringColumn(commentColumn()),
                        category = cursor.getIntColumn(categoryColumn()),
                        rightAnswers = questionAnswers.filter { it.second }.map { it.first },
                        answers = questionAnswers.map { it.first },
                        mediaInfo = media,
                        score = cursor.getIntColumn(scoreColumn()),
                        advancedQuestion = cursor.getIntColumn(advancedColumn()) == 1,
                    )
                    // The list and the map are updated together, so getQuestion finds every
                    // question in the list.
                    questions += question
                    questionsById[id] = question
                }
            }
        } catch (e: Exception) {
            // Every exception is caught here, including the failed !! and the error() calls above,
            // and handed to onError instead of being thrown on.
            onError(e)
        }
    }
}
