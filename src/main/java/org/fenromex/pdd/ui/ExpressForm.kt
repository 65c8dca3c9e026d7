/*
 * Shows the user's progress in express mode as one row per knowledge level, a pie chart and a
 * centred count of perfectly known questions, and opens express practice from a row or the start
 * button. Counts come from a QuestionStatsStore created in onCreate. A snapshot of the four counts
 * kept in shared preferences holds the values from the last pause. onResume redraws everything and
 * checks isResultUnchanged to decide whether to animate from the old snapshot to the current
 * values. onPause writes a new snapshot only when the values differ, so the next resume compares
 * against it.
 */
package org.fenromex.pdd.ui

import android.app.Activity
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.animation.Easing
import common.AppFlavor
import common.ExamConstants
import common.ExamTracker
import common.QuestionStatsStore
import common.appContext
import common.openActivity as startActivity
import common.sharedPrefs
import o.ChartOverlay
import o.ExpressBinding
import o.Plurals
import o.PurchaseState
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import ray.prawo_jazdy.R
import java.util.ArrayList

class ExpressForm : ActivityWithStyling() {

    private lateinit var pieChart: PieChart

    private lateinit var knowledge: QuestionStatsStore

    private lateinit var binding : ExpressBinding

    /**
     * Builds the legend dialog with one row per level from 0 to TOP_LEVEL, taking the name and
     * hint for level i from the same index of two string arrays. It can be opened from the menu,
     * and onCreate posts it once on first launch.
     */
    private fun showInfoDialog() {
        val rv = AlertDialog.Builder(this, R.style.ThemeOverlay_App_MaterialAlertDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_express_info, null)
        val layout = view.findViewById<LinearLayout>(R.id.dialogLayout)
        for (i in 0..QuestionStatsStore.TOP_LEVEL) {
            val line = LayoutInflater.from(this).inflate(R.layout.express_info_knowledge_line, null, false)
            line.findViewById<TextView>(R.id.knowledgeStatus).text =
                resources.getStringArray(R.array.ExpressKnowledgeStatus)[i]
            line.findViewById<TextView>(R.id.knowledgeHint).text =
                resources.getStringArray(R.array.ExpressKnowledgeHint)[i]

            val circle = line.findViewById<ImageView>(R.id.colorCircle)

            // Level 0 gets a fixed grey; higher levels read the store's color array in reverse, so
            // index TOP_LEVEL - i gives level i its color.
            val circleColor = if (i == 0) {
                ContextCompat.getColor(this, R.color.ExpressGrey)
            } else {
                knowledge.colors(appContext)[QuestionStatsStore.TOP_LEVEL - i]
            }

            ImageViewCompat.setImageTintList(circle, ColorStateList.valueOf(circleColor))

            layout.addView(line)
        }


        rv.setTitle(R.string.ExpressInfoTitle)
        rv.setPositiveButton(R.string.OK) { _, _ ->
        }
        rv.setView(view)
        rv.create().show()

    }

    /**
     * Rebuilds the level rows from scratch on every resume, so removing the old views first keeps
     * rows from piling up. It also shows the stored express time.
     */
    private fun populateKnowledgeLines() {
        binding.lines.removeAllViews()

        for (i in 0..QuestionStatsStore.TOP_LEVEL) {
            val line = LayoutInflater.from(this)
                .inflate(R.layout.express_page_knowledge_line, null, false)
            // Tapping a row starts express practice limited to that row's level i.
            line.setOnClickListener {
                MainMenuForm.startExpress(
                    this,
                    false,
                    i
                )
            }

            val color = line.findViewById<View>(R.id.colorLine)
            color.setBackgroundColor(
                if (i == 0) {
                    ContextCompat.getColor(this, R.color.ExpressGrey)
                } else {
                    knowledge.colors(this)[QuestionStatsStore.TOP_LEVEL - i]
                }
            )

            val colorCircle = line.findViewById<ImageView>(R.id.colorCircle)
            ImageViewCompat.setImageTintList(colorCircle, ColorStateList.valueOf(knowledge.colors(this)[QuestionStatsStore.TOP_LEVEL - i]))

            // Widths are only known after layout, so bar sizing waits for the global layout pass.
            binding.lines.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Moves the bar to its width for the current count, scaled the same way as the
                    // stored width below.
                    fun update(form: ExpressForm, view: View, i: Int) {
                        val comp = ChartOverlay(appContext, view)
                        val w =
                            binding.lines.width.toFloat() - resources.getDimension(R.dimen.Common_Huge_Padding)
                        comp.width =
                            (w * knowledge.questionsCount(i) / ExamConstants.questionCount()).toInt()
                    }

                    // Removing the listener first keeps this sizing to a single run per row.
                    binding.lines.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    // Width of the line from the previously saved values
                    val lp = color.layoutParams
                    // The bar first gets the width for the saved snapshot count. Integer math
                    // multiplies before dividing: 900 px of usable width, 200 stored questions and
                    // 800 in total give 900 * 200 / 800 = 225 px.
                    lp.width = (binding.lines.width.toFloat() -
                            resources.getDimension(R.dimen.Common_Huge_Padding)).toInt() *
                            knowledgeValues[QuestionStatsStore.TOP_LEVEL - i] / ExamConstants.questionCount()
                    color.layoutParams = lp
                    // Only when the counts changed since the last pause does the bar move to the
                    // current count, 300 ms after layout.
                    if (!isResultUnchanged()) {
                        val form = this@ExpressForm
                        Handler(Looper.getMainLooper()).postDelayed({
                            update(form, color, i)
                        }, 300)
                    }
                }
            })

            val status = line.findViewById<TextView>(R.id.knowledgeStatus)
            status.text = appContext.resources.getStringArray(R.array.ExpressKnowledgeStatus)[i]

            val count = line.findViewById<TextView>(R.id.questionsCount)
            count.text = knowledge.questionsCount(i).toString()

            binding.lines.addView(line)
        }

        val sharedPrefs = appContext.sharedPrefs
        // The stored time is in seconds; 0 is shown when nothing has been saved yet.
        val timeSpent = sharedPrefs.getInt("pref_express_time_spent", 0)
        val timeView = findViewById<TextView>(R.id.time)

        // An hour or more is shown as h:mm:ss, for example 3725 gives 1:02:05. The view is
        // switched to wrap content with a right margin to fit the longer text.
        if (timeSpent >= 3600) {
            val params = timeView.layoutParams as LinearLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.rightMargin = appContext.resources.getDimension(R.dimen.Common_More_Padding).toInt()
            timeView.layoutParams = params
            timeView.text = String.format(
                "%d:%02d:%02d",
                timeSpent / 3600, timeSpent % 3600 / 60, timeSpent % 60
            )
        } else {
            // Under an hour only minutes and seconds are shown, so 125 gives 2:05.
            timeView.text = String.format("%d:%02d", timeSpent % 3600 / 60, timeSpent % 60)
        }
    }

    /**
     * Reads the snapshot written by saveKnowledgeValues, highest level first: index 0 holds the
     * count for level 3 and index 3 the count for level 0. Keys that were never written read as 0.
     */
    private val knowledgeValues: IntArray
        get() {
            val sharedPrefs = appContext.sharedPrefs
            val answers = IntArray(4)
            answers[0] = sharedPrefs.getInt("last_know_perfect_value", 0)
            answers[1] = sharedPrefs.getInt("last_know_good_value", 0)
            answers[2] = sharedPrefs.getInt("last_know_value", 0)
            answers[3] = sharedPrefs.getInt("last_dont_know_value", 0)
            return answers
        }

    /**
     * Stores the current counts under the same keys and in the same order that knowledgeValues
     * reads them back.
     */
    private fun saveKnowledgeValues() {
        val editor = appContext.sharedPrefs.edit()
        editor.putInt("last_know_perfect_value", knowledge.questionsCount(3)).apply()
        editor.putInt("last_know_good_value", knowledge.questionsCount(2)).apply()
        editor.putInt("last_know_value", knowledge.questionsCount(1)).apply()
        editor.putInt("last_dont_know_value", knowledge.questionsCount(0)).apply()
        editor.commit()
    }

    /**
     * Slices follow the snapshot order, level 3 first and level 0 last.
     */
    private fun updatePieChart() {
        val entries: MutableList<PieEntry> = ArrayList()
        entries.add(PieEntry(knowledge.questionsCount(3).toFloat()))
        entries.add(PieEntry(knowledge.questionsCount(2).toFloat()))
        entries.add(PieEntry(knowledge.questionsCount(1).toFloat()))
        entries.add(PieEntry(knowledge.questionsCount(0).toFloat()))
        val colors = knowledge.colors(this)
        // The last slice, level 0, is drawn in the chart's background color instead of its level
        // color.
        colors[3] = ContextCompat.getColor(this, R.color.pieBackColor)
        knowledge.setupPie(pieChart, entries, colors, 91f)
        if (!isResultUnchanged()) {
            // With no snapshot yet, the whole chart animates in. Otherwise ChartOverlay gets both
            // the old snapshot and the current values.
            if (!appContext.sharedPrefs.contains("last_dont_know_value")) {
                pieChart.animateXY(1200, 1200, Easing.EaseInOutQuad)
            } else {
                val comp = ChartOverlay(appContext, pieChart)
                val answers = knowledgeValues
                comp.update(answers, knowledge.savedValues())
            }
        }
        pieChart.invalidate()
    }

    /**
     * The centre label has three lines: the name of level 3, its question count, and a plural word
     * followed by "of" and the total.
     */
    private fun updateCenterText() {
        val perfectAnswers = knowledge.questionsCount(3)
        val centerText = SpannableString(
            appContext.resources.getStringArray(R.array.ExpressKnowledgeStatus)[3] + "\n" + perfectAnswers + "\n" +
                    Plurals.select(
                        perfectAnswers,
                        appContext.resources.getStringArray(R.array.QuestionPlural)
                    ) + " " + appContext.resources.getString(R.string.ExpressOf) + " " + ExamConstants.questionCount()
        )
        // The span runs from the first line break to the last, so only the middle line holding the
        // count is enlarged and bolded.
        centerText.setSpan(
            RelativeSizeSpan(3.5f), centerText.toString().indexOf("\n") + 1, centerText.toString().lastIndexOf(
                "\n"
            ), 0
        ) // set size
        centerText.setSpan(
            StyleSpan(Typeface.BOLD), centerText.toString().indexOf("\n") + 1, centerText.toString().lastIndexOf(
                "\n"
            ), 0
        )
        // Only the last line, from the final line break to the end, is scaled to 1.25.
        centerText.setSpan(RelativeSizeSpan(1.25f), centerText.toString().lastIndexOf("\n") + 1, centerText.length, 0)
        findViewById<TextView>(R.id.pieCenterText).text =
            centerText
        val text: String
        // When no question has reached level 1 or higher, the hint is the one for no progress.
        if (knowledge.questionsCount(1) == 0 && knowledge.questionsCount(2) == 0 && knowledge.questionsCount(
                3
            ) == 0
        ) {
            text = appContext.getString(R.string.ExpressHintWithoutProgress)
        } else {
            // Progress is turned into a percentage. Values under 5 get a general hint, and the
            // rest get a hint formatted with the number.
            val progress = knowledge.progress() * 100
            text = if (progress < 5) {
                appContext.getString(R.string.ExpressHintInProgress)
            } else {
                appContext.getString(R.string.ExpressHintCurrentProgress, progress)
            }
        }
        findViewById<TextView>(R.id.hint).text = text
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ExpressBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(findViewById<Toolbar>(R.id.mainToolbar), true).setTitle(R.string.ExpressFormTitle)
        knowledge = QuestionStatsStore.create(appContext)

        // The info dialog is shown only on the first launch. It is posted 200 ms later, and the
        // flag is committed at once so it does not appear again.
        if (!appContext.sharedPrefs.contains("pref_express_info_showed")) {
            val form = this
            Handler(Looper.getMainLooper()).postDelayed({
                form.showInfoDialog()
            }, 200)
            val editor = appContext.sharedPrefs.edit()
            editor.putBoolean("pref_express_info_showed", true)
            editor.commit()
        }
        // Starts express practice across all levels and reports the start to the tracker.
        findViewById<Button>(R.id.startLayoutExpress).setOnClickListener {
            MainMenuForm.startExpressAll(this, false)
            ExamTracker.onExpressStarted()
        }


        pieChart = findViewById(R.id.chart)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.express_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.infoExpressItem) {
            showInfoDialog()
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Compares the last saved snapshot with the values the store reports now. Callers take false
     * as a sign to animate or to save.
     */
    private fun isResultUnchanged(): Boolean {
        val oldAnswers = knowledgeValues
        val newAnswers = knowledge.savedValues()
        return oldAnswers.contentEquals(newAnswers)
    }

    /**
     * A new snapshot is written only when something changed, so an unchanged resume plays no
     * animation.
     */
    override fun onPause() {
        super.onPause()
        if (!isResultUnchanged()) {
            saveKnowledgeValues()
        }
    }

    /**
     * Order matters here. Every redraw reads the snapshot saved at the previous pause, so progress
     * made since then shows as a change.
     */
    override fun onResume() {
        super.onResume()
        populateKnowledgeLines()
        updatePieChart()
        updateCenterText()
        ExamTracker.onExpressResumed()
    }

    companion object {

        /**
         * Without the feature in this app flavor and without a purchase, the buy screen opens with
         * the "express_mode" tag instead of this activity.
         */
        fun start(act: Activity) {
            if (!AppFlavor.isExpressEnabled() && !PurchaseState.checkPurchased()) {
                BuyExamActivity.open(act, "express_mode")
            } else {
                act.startActivity(ExpressForm::class.java)
            }
        }
    }
}
