/*
 * Runs a fines quiz over a list of questions passed as parcelables, showing one question at a time
 * with one button per answer. The index and right counters are the only state. Each tap adds one
 * to right when the tapped position equals rightAnswer, moves the index on and redraws through
 * showQuestion. Once the index passes the last question, showQuestion shows the score in a toast
 * and closes the screen.
 */
package org.fenromex.pdd.ui.activities

import android.os.Build
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import org.fenromex.pdd.data.items.KoapQuestionItem
import ray.prawo_jazdy.R

/**
 * The traffic-police (DPS) fines test in its plainest form: the questions handed in the extra
 * "dps_test_questions" one after another, an answer button each; at the end the count of right
 * answers, and the screen closes.
 */
class ActivityDpsTest : ActivityWithStyling() {
    private lateinit var questions: List<KoapQuestionItem>
    private var index = 0
    private var right = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dps_test)
        setupToolbar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.mainToolbar), true).setTitle(R.string.dps_test_title)
        // API 33 added the typed getParcelableArrayListExtra; older releases need the deprecated
        // untyped form. A missing extra gives an empty list, so the screen shows 0 of 0 and closes
        // at once.
        questions = (if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableArrayListExtra("dps_test_questions", KoapQuestionItem::class.java)
        } else {
            @Suppress("DEPRECATION") intent.getParcelableArrayListExtra("dps_test_questions")
        }).orEmpty()
        showQuestion()
    }

    private fun showQuestion() {
        if (index >= questions.size) {
            Toast.makeText(this, getString(R.string.dps_test_result, right, questions.size), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        val question = questions[index]
        findViewById<TextView>(R.id.questionText).text = question.question
        val answers = findViewById<LinearLayout>(R.id.answers)
        answers.removeAllViews()
        question.answers.forEachIndexed { i, answer ->
            answers.addView(Button(this).apply {
                text = answer
                setOnClickListener {
                    if (i == question.rightAnswer) this@ActivityDpsTest.right++
                    index++
                    showQuestion()
                }
            })
        }
    }
}
