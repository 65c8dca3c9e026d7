/*
 * Reads every answer row and question row from the database AppDatabase opens, builds Question
 * objects with their answers attached, and keeps them in one in-memory list for the rest of the
 * app. load fills the list. hasData tells whether the list belongs to the database that is current
 * now, so a caller can reload after a switch. getAll, getAllQuestions and getQuestion read the
 * list.
 */
package common

import android.content.Context
import app.core.getIntColumn
import app.core.getStringColumn
import org.fenromex.pdd.data.Answer
import org.fenromex.pdd.data.Question

/**
 * The questions of polland_pdd.db in memory, in id order, loaded once a process by ExamApp.
 */
object QuestionRepository {
    private val questions = ArrayList<Question>()

    @Volatile
    private var source: AppDatabase? = null

    /** True once the questions of the database that is open now are loaded. */
    fun hasData(): Boolean = questions.isNotEmpty() && source === AppDatabase.current

    fun load(ctx: Context) {
        val helper = AppDatabase.get(ctx)
        val db = helper.readableDatabase
        val answers = HashMap<Int, MutableList<Answer>>()
        // Answers are read first and grouped by question id; ordering by number keeps each
        // question's options in their numbered order.
        db.rawQuery("select * from answers order by question_id, number", null).use { c ->
            while (c.moveToNext()) {
                val questionId = c.getIntColumn("question_id")
                answers.getOrPut(questionId) { mutableListOf() }
                    .add(Answer(c.getStringColumn("text")!!, questionId, c.getIntColumn("number"), c.getStringColumn("picture")))
            }
        }
        val loaded = ArrayList<Question>()
        db.rawQuery("select * from questions order by id", null).use { c ->
            while (c.moveToNext()) {
                val id = c.getIntColumn("id")
                // A question with no answer rows gets an empty answers array.
                loaded.add(
                    Question(
                        ID = id,
                        text = c.getStringColumn("text"),
                        comment = c.getStringColumn("comment"),
                        category = c.getStringColumn("category"),
                        rightAnswer = c.getIntColumn("right_answer"),
                        answers = answers[id].orEmpty().toTypedArray(),
                        media = c.getStringColumn("picture"),
                        score = c.getIntColumn("score"),
                        bilet = c.getIntColumn("ticket"),
                        number = c.getIntColumn("number"),
                    )
                )
            }
        }
        // Both queries finish before the shared list is touched; clearing it, refilling it and
        // setting source all happen under one lock on the list.
        synchronized(questions) {
            questions.clear()
            questions.addAll(loaded)
            source = helper
        }
    }

    fun getAll(): List<Question> = questions

    fun getAllQuestions(): List<Question> = questions

    /**
     * first throws NoSuchElementException when no loaded question has that id, including before
     * load has run.
     */
    fun getQuestion(id: Int): Question = questions.first { it.ID == id }
}
