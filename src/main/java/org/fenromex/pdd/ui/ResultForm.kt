/*
 * Shows the result screen after a test. onCreate reads the mode and the results from the launching
 * intent, grades the attempt, and fills either the common result layout or the express layout. The
 * mode, taken from the ExamMode extra, decides the pass rule, which records are saved, the button
 * texts and where goNext sends the user. The fields hold the answers, the wrong question IDs and
 * the counters shared by grading, the question stripe and the answers screen, so readMode and
 * readIntentExtras must run before any setup. The banner, the install offer and the disable-ads
 * dialog are queued on the view model's dialogs, which also receive back presses first.
 */
package org.fenromex.pdd.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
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
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.data.PieEntry
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.button.MaterialButton

import org.joda.time.LocalDate
import org.fenromex.pdd.data.Question
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.activities.InstallFinesOfferActivity
import org.fenromex.pdd.ui.fragments.ExamFragment
import org.fenromex.pdd.ui.screens.hazard.HazardClipsActivity

import common.AdAnalytics
import common.AdsManager
import common.Analytics
import common.Analytics2
import common.AnalyticsEvent
import common.AppFlavor
import common.AppLog
import common.DeviceStatus
import common.DialogLauncher
import common.DisableAdsDialog
import common.ExamConstants
import common.ExamEligibility
import common.ExamMode
import common.ExamResultStore
import common.ExamTracker
import common.ExpressResultBinding
import common.FavouritesManager
import common.FeatureToggle
import common.LeaderboardPoints
import common.NotificationScheduler
import common.PaperStarter
import common.PaperStore
import common.ProgressAnimator
import common.QuestionListener
import common.QuestionRepository
import common.QuestionStatsStore
import common.QuestionStripeAdapter
import common.ResetDialog
import common.ResultFormBinding
import common.ResultImages
import common.MainViewModel as ResultViewModel
import common.ReviewRequest
import common.ReviewScheduler
import common.ShareOfferBinding
import common.ShareOfferChecker
import common.SupportMailer
import common.TicketStore
import common.UkVideoQuestions
import app.core.dpToPx
import common.examApp
import o.Plurals
import o.PurchaseState
import common.hide
import common.pxToDp
import common.resolveColor
import common.saveForSharing
import common.setVisible
import common.toBitmap

import kotlin.math.max

import ray.prawo_jazdy.R

/**
 * Implements QuestionListener so the question stripe adapter can call bindStripeCell for each
 * cell. It also handles the clicks of the next, answers and mistakes buttons itself.
 */
class ResultForm : ActivityWithStyling(), View.OnClickListener, QuestionListener
{
    // Set by whichever of setupResultView or setupExpressResult ran. updateDisableAds looks up its
    // views here.
    private lateinit var rootView: View
    // Assigned in setupResultView only. The express path never sets it, and goNext,
    // updateNextButton and the thematic navigation read it only in modes that take the
    // setupResultView path.
    private lateinit var ticketStore: TicketStore

    private var appContext: Context? = null
    // Holds question IDs, not positions. Grading and bindStripeCell compare its entries with
    // Question.ID.
    private var wrongQuestions: ArrayList<Int>? = null
    // One entry per question in test order. The value -1 marks a question left unanswered.
    private var userAnswers: ArrayList<Int>? = null
    // Indexed in the same order as userAnswers. It stays null in marathon and express modes, which
    // never load questions.
    private var questions: Array<Question>? = null

    // Set by readMode for the NonStop mode. It switches the question count, the title and the
    // result image to the non-stop variants.
    private var nonStop = false
    // True for the Updated mode. It keeps the repeat button hidden even though the mode maps to
    // modePaperPlain.
    private var updated = false
    // True only for the simulation mode in the Poland flavor. The answers line then shows
    // examScore instead of a correct/total count.
    private var polland = false
    // True when the intent says the screen follows an ad. It suppresses the banner and the install
    // offer, and it is required for the disable-ads dialog.
    private var afterAds = false

    private var rightAnswers = 0
    private var questionsCount = 0
    private var examScore = 0
    // Position from the start_index_number extra, or -1 when absent. It also decides whether paper
    // questions come from the intent or from PaperStore.
    private var startIndex = 0
    // Stays 0 until chosen. The value -1 hides the result image. It is saved on rotation so the
    // same picture comes back.
    private var imageRes = 0
    private var paperNumber = 0
    // -1 means no category was given. goNext then restarts express over all categories, and the
    // title uses category 0.
    private var expressCategory: Int = -1

    private var timeSpentText = "0:00"
    private var resultText: String? = null

    private lateinit var viewModel: ResultViewModel

    // Restored from saved state in onCreate so the +5 leaderboard bonus is added only once across
    // recreations.
    private var leaderboardsPointsSent = false
    private var thematicPaperId = 0

    private var mode = modePaperPlain

    // Read at the end of setupResultView, after passed has been computed there.
    private val shouldShowHazard: Boolean
        get() = AppFlavor.isUk() && passed && mode == modeSimulation

    private var passed = false

    // Opens the first thematic paper. goNext uses it to wrap around after the last one.
    private fun finishWithCurrentPaper() {
        openResults(ticketStore.questionIds(ticketStore.firstPaperId()))
    }

    // The adapter gets the question count and an initial position. For example, startIndex 5 gives
    // position 4; without the extra the stripe starts at 0. Cells are drawn through
    // bindStripeCell.
    private fun setupQuestionStripe() {
        val questionStripe: RecyclerView = findViewById(R.id.questionStripe)
        questionStripe.adapter =
            QuestionStripeAdapter(this, questions!!.size, if (startIndex != -1) startIndex - 1 else 0)
        questionStripe.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    // Needs mode and nonStop already set by readMode, because the question count depends on them.
    // A missing WrongQuestions extra becomes an empty list, so later .size calls get 0.
    private fun readIntentExtras() {
        paperNumber = intent.getIntExtra("Paper", 0)
        afterAds = intent.getBooleanExtra("extra_after_ads", false)
        userAnswers = intent.getIntegerArrayListExtra("AllAnswers") ?: userAnswers
        examScore = intent.getIntExtra("exam_score", 0)
        startIndex = intent.getIntExtra("start_index_number", -1)
        thematicPaperId = intent.getIntExtra("ThematicPaperId", 0)
        rightAnswers = intent.getIntExtra("RightAnswers", 0)
        timeSpentText = intent.getStringExtra("TimeSpent") ?: ""
        wrongQuestions = intent.getIntegerArrayListExtra("WrongQuestions") ?: ArrayList()
        // Simulation always counts QUESTIONS_PER_TICKET and non-stop uses
        // FeatureToggle.getQuestionCount(). Only the other modes take the count from the intent.
        questionsCount = if (mode == modeSimulation) ExamConstants.QUESTIONS_PER_TICKET
        else if (nonStop) FeatureToggle.getQuestionCount() else intent.getIntExtra(
            "QuestionsCount",
            0
        )
        // Reports the count chosen above together with the intent's right answers and the number
        // of wrong IDs.
        ExamTracker.resultShown(
            questionsCount,
            rightAnswers,
            wrongQuestions!!.size
        )
    }

    // Grades every mode except express. It inflates the result layout, saves records, picks the
    // image and wires the buttons, then adds the layout into scrollView. viewModel must already
    // exist, because a passed result queues the share offer on it.
    @SuppressLint("SetTextI18n")
    private fun setupResultView(savedInstanceState: Bundle?) {
        val binding = ResultFormBinding.inflate(layoutInflater)
        rootView = binding.root
        ticketStore = TicketStore.get(appContext!!)
        // Marathon has no question list, so it is graded against the stored best score instead of
        // the pass rules below.
        if (mode == modeMarathon) {
            val record = ExamResultStore.getMarathonScore(appContext!!)
            val questionStripe: View = findViewById(R.id.questionStripe)
            questionStripe.setVisible(false)
            when {
                // Only a strictly higher result becomes the new marathon record. Equalling a
                // record set before this screen opened counts as not passed.
                rightAnswers < record -> {
                    passed = false
                    resultText = getString(R.string.form_results_exam_marathon_fail)
                }

                rightAnswers > record -> {
                    ExamResultStore.saveMarathonRecord(appContext, rightAnswers)
                    resultText = getString(R.string.form_results_exam_marathon_success)
                    passed = true
                }

                else -> {
                    // After rotation the record saved on first creation equals rightAnswers, so
                    // this flag from onSaveInstanceState keeps the success text instead of falling
                    // to the stable one.
                    if (savedInstanceState?.getBoolean("sis_marathon_record_set", false) == true) {
                        resultText = getString(R.string.form_results_exam_marathon_success)
                        passed = true
                    } else {
                        resultText = getString(R.string.form_results_exam_marathon_stable)
                        passed = false
                    }
                }
            }
        } else {
            // Questions must be loaded before the stripe adapter and the Russia block rule index
            // into them.
            readQuestionsAndStripe()
            setupQuestionStripe()
            passed = if (mode == modeSimulation) {
                // Poland grades by the exam score with a pass mark of 68, so 68 passes and 67
                // fails.
                if (AppFlavor.isPoland()) {
                    examScore >= 68
                } else if (AppFlavor.isRussia()) {
                    // Up to one ticket of questions means the basic test. A longer list means
                    // extra questions were added after the first part.
                    if (questions!!.size <= ExamConstants.QUESTIONS_PER_TICKET) {
                        // The total mistakes, counted as questions minus right answers, must be
                        // within allowedMistakes before the per-block check is even needed.
                        var blocksPassed = questionsCount - rightAnswers <= ExamConstants.allowedMistakes()
                        if (blocksPassed) {
                            // вопросы разбиты на блоки по 5, две ошибки в одном блоке - экзамен не сдан
                            val blocks = questions!!.groupBy({ questions!!.indexOf(it) / 5 }) { question ->
                                userAnswers!![questions!!.indexOf(question)] != -1 &&
                                    wrongQuestions!!.indexOf(question.ID) == -1
                            }
                            blocksPassed = !blocks.any { (_, answers) -> answers.count { !it } >= 2 }
                        }
                        blocksPassed
                    } else {
                        // все дополнительные вопросы должны быть отвечены верно
                        questions!!.takeLast(questions!!.size - ExamConstants.QUESTIONS_PER_TICKET).all { question ->
                            userAnswers!![questions!!.indexOf(question)] != -1 &&
                                !wrongQuestions!!.contains(question.ID)
                        }
                    }
                } else {
                    questionsCount - rightAnswers <= ExamConstants.allowedMistakes()
                }
            } else if (mode == modeExpress) {
                rightAnswers.toFloat() / questionsCount > 0.7f
            } else {
                // The remaining modes allow up to MAX_MISTAKES mistakes, counted as questionsCount
                // minus rightAnswers.
                questionsCount - rightAnswers <= ExamConstants.MAX_MISTAKES
            }
            if (passed) {
                // Paper 0 means no numbered paper, so a generic text is used. Otherwise the passed
                // text includes the paper number.
                resultText = if (paperNumber == 0) {
                    if (mode == modeSimulation) getString(R.string.form_results_exam_passed)
                    else getString(R.string.form_results_ticket_passed)
                } else getString(R.string.form_results_exam_passed_number, paperNumber)
            } else {
                // On failure the icons of the answers line are tinted mainBlue with SRC_IN, which
                // replaces their colour while keeping their shape.
                for (drawable in binding.answersText.compoundDrawables) {
                    if (drawable != null) {
                        drawable.colorFilter = PorterDuffColorFilter(
                            ContextCompat.getColor(appContext!!, R.color.mainBlue),
                            PorterDuff.Mode.SRC_IN
                        )
                    }
                }
                if (mode == modeSimulation) {
                    resultText = getString(R.string.form_results_exam_failed)
                    // The hint for a near miss shows in the Russia flavor only, from 18 right
                    // answers up.
                    if (mode == modeSimulation && rightAnswers >= 18 && AppFlavor.isRussia()) {
                        binding.failHint.visibility = View.VISIBLE
                    }
                } else {
                    resultText = getString(R.string.form_results_ticket_failed)
                }
            }
        }
        // The share offer is queued on the view model's dialogs. createShareOfferView may still
        // return null when the checker says not to show it.
        if (passed) viewModel.dialogs().addView({ createShareOfferView() }) {}
        // For example, 18 right of 20 and passed gives 18/4 = 4, plus 5 = 9 points shown; 3 right
        // gives 0 and hides the label.
        var points = rightAnswers / 4
        if (passed && questionsCount >= 10) points += 5
        binding.leaderboardPoints.setVisible(points > 0)
        binding.leaderboardPoints.text =
            "+" + points + " " + resources.getQuantityString(
                R.plurals.leaderboards_points_plurals,
                points
            )
        // Only the fixed 5-point passing bonus is sent here, and only once thanks to the saved
        // leaderboardsPointsSent flag.
        if (passed && !leaderboardsPointsSent && questionsCount >= 10) {
            leaderboardsPointsSent = true
            LeaderboardPoints.addPoints(examApp(), 5)
        }

        // сохраняем в статистику результат теста
        if (paperNumber > 0) {
            // A numbered paper keeps its best right-answer count and its latest mistake count. It
            // is marked passed when the right answers reach a ticket minus the allowed mistakes.
            val record = PaperStore.getRecord(appContext, paperNumber)
            if (rightAnswers > record) PaperStore.saveRecord(appContext, paperNumber, rightAnswers)
            ExamResultStore.savePaperMistakes(paperNumber, wrongQuestions!!.size, appContext)
            if (rightAnswers >= ExamConstants.QUESTIONS_PER_TICKET
                - ExamConstants.allowedMistakes()
            ) ExamResultStore.markPaperPassed(appContext)
        } else if (thematicPaperId != 0) {
            // Thematic papers keep their best score through NotificationScheduler, and it is
            // replaced only by a strictly higher one.
            val record = NotificationScheduler.getRecord(appContext, thematicPaperId)
            if (rightAnswers > record) NotificationScheduler.saveRecord(
                appContext,
                thematicPaperId,
                rightAnswers
            )
        }
        // On recreation the saved image is reused. Picking again would call ResultImages.next and
        // could show a different picture.
        if (savedInstanceState != null) {
            if (savedInstanceState.getInt("sis_image_resource", 0) != 0) imageRes =
                savedInstanceState.getInt("sis_image_resource")
        } else {
            // Non-stop is flagged finished only on first creation.
            if (nonStop) {
                FeatureToggle.setNonStopFinished(true)
                // The all-right image needs at least FeatureToggle.getQuestionCount() right answers.
                imageRes =
                    if (rightAnswers >= FeatureToggle.getQuestionCount()) R.drawable.result_800_allright else R.drawable.result_800_mistakes
            } else {
                // Result id 1 is passed, 2 is failed with fewer than half right, 0 is any other
                // failure. For example, 9 of 20 gives 18 < 20, so 2; 10 of 20 gives 0.
                val resultId = if (passed) 1 else if (2 * rightAnswers < questionsCount) 2 else 0
                imageRes = ResultImages.pick(appContext, resultId)
                // Advances the image sequence after each pick, so successive results can show
                // different pictures.
                ResultImages.next(appContext)
            }
        }
        if (imageRes != -1) {
            binding.resultImage.visibility = View.VISIBLE
            binding.resultImage.setImageResource(imageRes)
        } else {
            binding.resultImage.visibility = View.GONE
        }
        if (nonStop) binding.resultTitle.setText(R.string.form_results_answers_non_stop) else binding.resultTitle.text = resultText
        // The Poland form shows examScore next to 74 and the pass mark 68. Other flavors show
        // correct answers as total minus wrong IDs minus unanswered entries, for example 20 − 3 −
        // 1 = 16 of 20.
        if (polland) binding.answersText.text =
            getString(
                R.string.form_results_answers_polland,
                examScore, 74, 68
            ) else binding.answersText.text = getString(
            R.string.form_results_answers,
            userAnswers!!.size - wrongQuestions!!.size - (userAnswers!!.count { it == -1 }),
            userAnswers!!.size
        )
        if (AppFlavor.hidesSimulationTime() && mode == modeSimulation) binding.timeText.setVisible(false) else binding.timeText.text =
            timeSpentText
        binding.nextTicketBtn.setOnClickListener(this)
        // кнопка с ответами не нужна для марафона и нон-стопа
        if (mode != modeMarathon && !nonStop) {
            binding.showErrorsBtn.text = getString(R.string.show_answers)
            binding.showErrorsBtn.setOnClickListener(this)
        } else {
            binding.showErrorsBtn.visibility = View.GONE
        }

        // показываем кнопку 'мои ошибки', если список ошибок не пустой
        if (mode != modeMarathon && !nonStop) {
            // The mistakes button stays in its layout default state when nothing was answered
            // wrongly.
            if (wrongQuestions!!.size > 0) {
                binding.btnShowMistakes.text = getString(R.string.form_results_exam_my_mistakes)
                binding.btnShowMistakes.visibility = View.VISIBLE
                binding.btnShowMistakes.setOnClickListener(this)
            }
        }
        // Theme errors has no next step, so the next button is hidden.
        if (mode == modeThemeErrors) {
            binding.nextTicketBtn.setVisible(false)
        }
        binding.finesOffer.setOnClickListener {
            Analytics.installFinesOfferClicked()
            startActivity(Intent(this, InstallFinesOfferActivity::class.java))
        }
        // The inflated layout is added only after all its views are set, into the scrollView
        // container of e_result_form.
        val containerView = findViewById<ViewGroup>(R.id.scrollView)
        containerView.addView(rootView)
        // Repeat is offered for plain papers only. repeatPaper restarts the same paperNumber.
        if (mode == modePaperPlain && !updated) showRepeatButton()
        // For the UK flavor after a passed simulation, the hazard offer replaces the next button.
        if (shouldShowHazard) setupHazardOffer(binding)
    }

    // Replaces the contents of scrollView with the express layout. It shows the score pie, a
    // summary text and animated bars of how many questions sit at each knowledge level.
    @SuppressLint("SetTextI18n")
    private fun setupExpressResult() {
        // Returns early when onCreate has not yet set appContext.
        if (appContext == null) return
        val container = findViewById<ViewGroup>(R.id.scrollView)
        container.removeAllViews()
        // removing stripe
        val questionStripe: View = findViewById(R.id.questionStripe)
        questionStripe.setVisible(false)
        val binding = ExpressResultBinding.inflate(layoutInflater)
        container.addView(binding.root)
        rootView = binding.root

        // Express grades with the MAX_MISTAKES rule here, and the leaderboard points below use the
        // same formula as the common result.
        passed = questionsCount - rightAnswers <= ExamConstants.MAX_MISTAKES
        var points = rightAnswers / 4
        if (passed && questionsCount >= 10) points += 5
        binding.leaderboardPoints.setVisible(points > 0)
        binding.leaderboardPoints.text =
            "+" + points + " " + resources.getQuantityString(
                R.plurals.leaderboards_points_plurals,
                points
            )
        if (passed && !leaderboardsPointsSent && questionsCount >= 10) {
            leaderboardsPointsSent = true
            LeaderboardPoints.addPoints(examApp(), 5)
        }
        binding.nextTicketBtn.setOnClickListener(this)
        binding.showErrorsBtn.setOnClickListener(this)
        val stats = QuestionStatsStore.get(appContext!!)
        // A missing category (-1) is clamped to 0 so it can index the status names array.
        val category = max(expressCategory, 0)
        binding.titleText.text = getString(
            R.string.ExpressResultTitle,
            appContext!!.resources.getStringArray(R.array.ExpressKnowledgeStatus)[category]
        )
        binding.timeText.text = "+$timeSpentText"
        val pieEntries = ArrayList<PieEntry>()
        pieEntries.add(PieEntry(rightAnswers.toFloat()))
        pieEntries.add(PieEntry((questionsCount - rightAnswers).toFloat()))
        // The right part of the pie takes the colour of the next level above the category, capped
        // at TOP_LEVEL. The wrong part uses the pie background colour.
        val colors = intArrayOf(
            stats.levelColor(
                appContext!!,
                if (category == QuestionStatsStore.TOP_LEVEL) category else category + 1
            ), R.color.pieBackColor.resolveColor(appContext!!)
        )
        stats.setupPie(binding.chart, pieEntries, colors, 91f)
        // updating text
        val resultString = Plurals.select(
            rightAnswers, appContext!!.resources.getStringArray(R.array.StartFragmentProgressUpPlural)
        ) + "\n" +
                rightAnswers +
                "\n" +
                Plurals
                    .select(
                        rightAnswers, appContext!!.resources.getStringArray(R.array.QuestionPlural)
                    ) + " " +
                appContext!!.resources.getString(R.string.ExpressOf) + " " +
                questionsCount
        val spannable = SpannableString(resultString)
        // The middle line, between the two line breaks, is drawn 3.5 times larger and bold. The
        // last line is drawn 1.25 times larger.
        spannable.setSpan(
            RelativeSizeSpan(3.5f), spannable.toString().indexOf("\n") + 1,
            spannable.toString().lastIndexOf("\n"), 0
        )
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            spannable.toString().indexOf("\n") + 1,
            spannable.toString().lastIndexOf("\n"), 0
        )
        spannable.setSpan(
            RelativeSizeSpan(1.25f), spannable.toString().lastIndexOf("\n") + 1,
            spannable.length, 0
        )
        binding.summaryText.text = spannable
        // One bar per level, 0 through TOP_LEVEL. Bar i uses colour i and shows the count of level
        // TOP_LEVEL − i, so the first bar is the top level.
        for (i in 0..QuestionStatsStore.TOP_LEVEL) {
            val view = View(appContext)
            // Bars start 0 wide and 2 dp high, and the delayed animation grows them to their
            // share.
            view.layoutParams = ViewGroup.LayoutParams(
                0,
                2.dpToPx
            )
            view.setBackgroundColor(stats.colors(appContext!!)[i])
            // The width is computed 300 ms later, after progressLine has been measured.
            // Multiplying before dividing avoids truncating to 0. For example, a width of 300 px
            // with 50 of 800 questions gives 18 px.
            Handler(Looper.getMainLooper()).postDelayed({
                ProgressAnimator(appContext, view).animateTo(
                    binding.progressLine.measuredWidth * stats.questionsCount(QuestionStatsStore.TOP_LEVEL - i) / ExamConstants.questionCount()
                )
            }, 300)
            binding.progressLine.addView(view)
        }
        // The legend repeats the bar order: entry i shows colour i and the count for level
        // TOP_LEVEL − i, and each entry takes an equal share of the width through weight 1.
        for (i in 0..QuestionStatsStore.TOP_LEVEL) {
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            )
            @SuppressLint("InflateParams") val v = LayoutInflater.from(
                appContext
            ).inflate(R.layout.express_results_number, null, false)
            v.layoutParams = layoutParams
            val questionsCount: TextView = v.findViewById(R.id.questionsCount)
            questionsCount.text = stats.questionsCount(QuestionStatsStore.TOP_LEVEL - i).toString()
            val colorCircle: ImageView = v.findViewById(R.id.colorCircle)
            ImageViewCompat.setImageTintList(
                colorCircle,
                ColorStateList.valueOf(stats.colors(appContext!!)[i])
            )
            binding.countsLayout.addView(v)
        }
    }

    // Loads the questions from one of three sources: the UK video set when that extra is true, a
    // numbered paper, or the IDs passed in the Questions extra.
    private fun readQuestionsAndStripe() {
        if (intent.getBooleanExtra("uk_vm_questions_param_name", false)) {
            questions =
                UkVideoQuestions.load(appContext!!).toTypedArray()
            return
        }
        // A paper opened from a start index brings its own parcelled question list. Otherwise the
        // whole paper is loaded from PaperStore.
        if (paperNumber >= 1) {
            questions =
                if (intent.getIntExtra("start_index_number", -1) == -1) PaperStore.getPaper(
                    paperNumber
                ).loadQuestions(
                    applicationContext
                ) else {
                    val array =
                        intent.getParcelableArrayExtra("extra_questions_list")!!
                    Array(array.size) { i -> array[i] as Question }
                }
        } else {
            // The array is sized by the QuestionsCount extra, so the Questions list must hold at
            // least that many IDs.
            val questionsCount = intent.getIntExtra("QuestionsCount", 0)
            val questionsTag = intent.getIntegerArrayListExtra("Questions")!!
            questions = Array(questionsCount) { index ->
                QuestionRepository.getQuestion(
                    questionsTag[index]
                )
            }
        }
    }

    // findViewById may return null when the layout has no repeatBtn, in which case nothing is
    // shown.
    private fun showRepeatButton() {
        val btn = findViewById<View>(R.id.repeatBtn)
        if (btn != null) {
            btn.visibility = View.VISIBLE
            btn.setOnClickListener {
                ExamTracker.resultsAction("results_solve_again")
                Analytics2.instance()
                    .track(AnalyticsEvent().add("solve_again", 1))
                Analytics.solveAgainClicked()
                repeatPaper()
            }
        }
    }

    // Moves on according to the mode. Paper modes go to the next paper and wrap to the first, and
    // the other modes start their test again. Each branch logs either next_test or solve_again.
    private fun goNext() {
        if (mode == modePaperPlain) {
            // After the last paper, the plain mode starts paper 1 again.
            if (paperNumber != ExamConstants.papersCount()) nextTicket() else {
                PaperStarter.start(this, 1)
                finish()
            }
            ExamTracker.resultsAction("results_next")
            Analytics2.instance()
                .track(AnalyticsEvent().add("next_test", 1))
        } else if (mode == modePaperTheme) {
            // Thematic papers go to the next one until the last, then back to the first through
            // finishWithCurrentPaper.
            if (thematicPaperId != ticketStore.lastPaperId()) openPaper(
                ticketStore.questionIds(
                    ticketStore.nextPaperId(thematicPaperId)
                )
            ) else finishWithCurrentPaper()
            ExamTracker.resultsAction("results_next")
            Analytics2.instance()
                .track(AnalyticsEvent().add("next_test", 1))
        } else if (mode == modeMarathon) {
            ExamFragment.launchMarathon(this)
            finish()
            ExamTracker.resultsAction("results_solve_again")
            Analytics2.instance()
                .track(AnalyticsEvent().add("solve_again", 1))
        } else if (mode == modeFavorites) {
            // When the favourites list is empty, the screen stays open and only a toast is shown.
            if (FavouritesManager.get(appContext).count() > 0) {
                ExamTracker.resultsAction("results_next")
                Analytics2.instance()
                    .track(AnalyticsEvent().add("next_test", 1))
                MainMenuForm.startFavorites(this)
                finish()
            } else {
                Toast.makeText(appContext, R.string.main_form_fav_list_empty, Toast.LENGTH_SHORT).show()
            }
        } else if (mode == modeSimulation) {
            MainMenuForm.startSimulation(this, true)
            ExamTracker.resultsAction("results_solve_again")
            Analytics2.instance()
                .track(
                    AnalyticsEvent().add("solve_again", 1)
                )
        } else if (mode == modeMyMistakes) {
            MainMenuForm.startMistakes(this, true)
            ExamTracker.resultsAction("results_next")
            Analytics2.instance()
                .track(AnalyticsEvent().add("next_test", 1))
        } else if (mode == modeHardQuestions) {
            ExamFragment.launchHardQuestions(this)
            finish()
            ExamTracker.resultsAction("results_solve_again")
            Analytics2.instance()
                .track(AnalyticsEvent().add("solve_again", 1))
        } else if (mode == modeNonStop) {
            FeatureToggle.startNonStop(this)
            finish()
            ExamTracker.resultsAction("results_solve_again")
            Analytics2.instance()
                .track(AnalyticsEvent().add("solve_again", 1))
        } else if (mode == modeExpress) {
            // An express run with a category restarts that category, and one without a category
            // restarts the express test over all categories.
            if (expressCategory != -1) MainMenuForm.startExpress(
                this,
                true,
                expressCategory
            ) else MainMenuForm.startExpressAll(this, true)
            finish()
            ExamTracker.resultsAction("results_next")
            Analytics2.instance()
                .track(AnalyticsEvent().add("next_test", 1))
        } else if (mode == modeUkVideo) {
            ExamFragment.launchUkVideoPractice(this)
            finish()
            ExamTracker.resultsAction("results_solve_again")
            Analytics2.instance()
                .track(AnalyticsEvent().add("solve_again", 1))
        }
    }

    // Copies every extra of this screen's intent, so AnswersForm receives the same answers, wrong
    // IDs and questions. The flag selects between all answers and mistakes only.
    private fun openAnswers(showOnlyMistakes: Boolean) {
        val intent = Intent(this, AnswersForm::class.java)
        intent.putExtras(getIntent())
        intent.putExtra("extra_show_only_mistakes", showOnlyMistakes)
        startActivity(intent)
        ExamTracker.answersOpened(if (showOnlyMistakes) "test_mistakes" else "test_answers")
    }

    // Starts the first thematic paper with the given question IDs and closes this screen.
    private fun openResults(questionIds: IntArray) {
        ResetDialog.start(
            this,
            ticketStore.firstPaperId(),
            questionIds
        )
        finish()
    }

    // Starts the paper after thematicPaperId. The caller passes the question IDs of that same
    // paper.
    private fun openPaper(questionIds: IntArray) {
        val paperName = ticketStore.nextPaperId(thematicPaperId)
        ResetDialog.start(this, paperName, questionIds)
        finish()
    }

    // Maps the ExamMode extra to the private mode codes and sets the mode flags. valueOf throws
    // when the name is not an ExamMode constant, and the !! throws when the extra is missing.
    private fun readMode() {
        AppLog.log(("type " + intent.getStringExtra(Analytics.modeKey())))
        when (ExamMode.valueOf(intent.getStringExtra(Analytics.modeKey())!!)) {
            ExamMode.Marathon -> mode =
                modeMarathon

            ExamMode.PaperPlain -> mode =
                modePaperPlain

            ExamMode.Favorites -> mode =
                modeFavorites

            ExamMode.PaperTheme -> mode =
                modePaperTheme

            ExamMode.MyMistakes -> mode =
                modeMyMistakes

            ExamMode.Simulation -> {
                mode = modeSimulation; polland = AppFlavor.isPoland()
            }

            ExamMode.HardQuestions -> mode =
                modeHardQuestions

            ExamMode.NonStop -> {
                mode = modeNonStop; Analytics.nonStopFinished()
                nonStop = true
            }

            ExamMode.Express -> {
                mode = modeExpress; expressCategory =
                    intent.getIntExtra("express_category", -1)
            }

            ExamMode.UkVideoPractice -> mode =
                modeUkVideo

            ExamMode.ThemeErrors -> mode =
                modeThemeErrors

            // ChooseQuestions, Updated and Undefined all use the plain paper flow. Only Updated
            // also hides the repeat button.
            ExamMode.ChooseQuestions -> mode =
                modePaperPlain

            ExamMode.Updated -> {
                mode = modePaperPlain; updated = true
            }

            ExamMode.Undefined -> mode =
                modePaperPlain

            else -> {}
        }
    }

    private fun repeatPaper() {
        if (mode == modePaperPlain) {
            PaperStarter.start(this, paperNumber)
            finish()
        }
    }

    // The ticket number line is shown only in the Russia flavor for a numbered paper.
    private fun setupTitle() {
        val title = findViewById<TextView>(R.id.tvTitle)
        title.setText(R.string.form_results_title)
        if (paperNumber != 0 && AppFlavor.isRussia()) {
            val ticketTitle = findViewById<TextView>(R.id.tvTicketNum)
            ticketTitle.visibility = View.VISIBLE
            ticketTitle.text = getString(
                RunExamForm.ticketTitleRes(
                    applicationContext
                ), paperNumber
            )
        }
    }

    // Labels the next button to match what goNext does in each mode: next or first paper, repeat,
    // or the express next text.
    private fun updateNextButton() {
        val nextButton = findViewById<MaterialButton>(R.id.nextTicketBtn)
        if (mode == modePaperPlain) {
            if (paperNumber < ExamConstants.papersCount()) nextButton.text =
                getString(R.string.form_results_next_ticket) else nextButton.text =
                getString(R.string.form_results_first_ticket)
        } else if (mode == modePaperTheme) {
            if (thematicPaperId < ticketStore.lastPaperId()) nextButton.text =
                getString(R.string.form_results_next_ticket) else nextButton.text =
                getString(R.string.form_results_first_ticket)
        } else if (mode == modeMarathon || mode == modeFavorites || mode == modeSimulation || mode == modeHardQuestions || mode == modeNonStop || mode == modeUkVideo) {
            nextButton.text = getString(R.string.repeat)
        } else if (mode == modeExpress) {
            nextButton.text = getString(R.string.ExpressResultNext)
        } else nextButton.text = getString(R.string.form_results_next_ticket)
    }

    // Banners are skipped in the Russia flavor and when the ads policy refuses. The loader waits
    // for one pre-draw so the container width is known.
    private fun loadBannerAd() {
        val adBannerContainer = findViewById<FrameLayout>(R.id.adBannerContainer)
        if (!AppFlavor.isRussia() && AdsManager.Policy.canShow(
                appContext!!
            )
        ) {
            OneShotPreDrawListener.add(adBannerContainer,
                AdBannerLoader(
                    adBannerContainer,
                    this,
                    adBannerContainer
                )
            )
        } else {
            adBannerContainer.hide()
        }
    }

    // Returns null after an ad, in landscape and on large screens. Otherwise it returns whatever
    // ExamEligibility.showBanner returns for bannerLayout, which the dialogs queue then shows.
    private val bannerView: View?
        get() = if (afterAds || appContext!!.resources.configuration.orientation ==
            Configuration.ORIENTATION_LANDSCAPE || DeviceStatus.isLargeScreen(appContext!!)) null else {
            val em = ExamEligibility(this)
            val bannerLayout = findViewById<View>(R.id.bannerLayout)
            em.showBanner(bannerLayout)
        }

    // Renders linLayoutShare to a bitmap over the main background colour, saves it and hands it to
    // the share action.
    private fun shareResult() {
        val shareView = findViewById<View>(R.id.linLayoutShare)
        SupportMailer.shareImage(
            this,
            shareView.toBitmap(
                R.color.mainBackgroundColor.resolveColor(appContext!!)
            ).saveForSharing(appContext!!)
        )
    }

    // The review request is decided by ReviewScheduler for today's date.
    private fun maybeShowReview() {
        if (ReviewScheduler.shouldShow(
                examApp(),
                LocalDate.now()
            )
        ) {
            ExamTracker.resultsAction("results")
            DialogLauncher.show(this, ReviewRequest())
        }
    }

    // Runs on every resume so the link follows purchase changes made elsewhere. It shows only in
    // the Russia flavor when nothing is purchased and SupportMailer does not report ad-free.
    private fun updateDisableAds() {
        if (mode == modeExpress) return
        val isVisible = if (AppFlavor.isRussia() && !PurchaseState.checkPurchased()) !SupportMailer.isAdFree(appContext!!) else false
        val disableAds = rootView.findViewById<View>(R.id.disableAds)
        disableAds.setVisible(isVisible)
        val line = rootView.findViewById<View>(R.id.disableAdsUnderline)
        line.setVisible(isVisible)
    }

    // A cell is marked correct only when its question was answered (not -1) and its ID is not
    // among the wrong ones. Unanswered questions are drawn as wrong.
    override fun bindStripeCell(
        stripeItemTextView: TextView,
        position: Int
    ) {
        val userAnswer = userAnswers!![position]
        if (userAnswer != -1 && wrongQuestions!!.indexOf(
                questions!![position].ID
            ) == -1
        ) {
            RunExamForm.markCellCorrect(stripeItemTextView, this, false)
            return
        }
        RunExamForm.markCellWrong(stripeItemTextView, this, false)
    }

    // Shown only after an ad when DisableAdsDialog agrees. The destroyed check avoids committing a
    // transaction on a finished fragment manager.
    private fun showDisableAdsDialog(): DialogFragment? {
        if (afterAds && DisableAdsDialog.shouldShow(appContext!!)) {
            if (!supportFragmentManager.isDestroyed) {
                val dialog = DisableAdsDialog()
                dialog.show(supportFragmentManager.beginTransaction(), "disable_ads")
                return dialog
            }
        }
        return null
    }

    // Reuses the mistakes button as a repeat button that runs goNext, and links the hazard button
    // to hazard clips. Purchasers get the shorter text and a 40 dp top margin instead of 16 dp.
    private fun setupHazardOffer(binding: ResultFormBinding) {
        binding.hazardOffer.setVisible(true)
        binding.nextTicketBtn.setVisible(false)
        binding.btnShowMistakes.text = getString(R.string.repeat)
        binding.btnShowMistakes.setVisible(true)
        binding.btnShowMistakes.setOnClickListener {
            goNext()
            Analytics.nextClicked()
        }
        binding.hazardBtn.setOnClickListener {
            HazardClipsActivity.start(this, "hazard_exam", "exam")
        }
        val order = PurchaseState.checkPurchased()
        binding.hazardText.text = if (order)
            "You made the first part of the theory exam! The second part is waiting for you"
        else
            "You made the first part of the theory exam! But there will be also a hazard perception test. Do you want to try?"
        binding.hazardBtn.text = if (order) "Hazard Perception" else "Try Hazard Perception"
        val params = binding.hazardBtn.layoutParams as LinearLayout.LayoutParams
        params.topMargin = (if (order) 40 else 16).dpToPx
        binding.hazardBtn.layoutParams = params
    }

    // Reading this property starts InstallFinesOfferActivity when the offer applies, then returns
    // the intent to the dialogs queue. Otherwise it returns null.
    private val installOfferIntent: Intent?
        get() {
            if (!afterAds && InstallFinesOfferActivity.shouldShowOffer(appContext!!)) {
                val intent = Intent(this, InstallFinesOfferActivity::class.java)
                startActivity(intent)
                return intent
            }
            return null
        }

    // Shows the share offer by fading it in from transparent after 300 ms. Closing or tapping the
    // panel fades it out and hides it. Sharing does the same after a 1 s delay. It records the
    // offer as shown so the checker can limit repeats.
    private fun createShareOfferView(): View? {
        if (!ShareOfferChecker.shouldShow(appContext!!)) return null
        val offerBinding = ShareOfferBinding.bind(findViewById(R.id.shareOfferLayout))
        offerBinding.root.alpha = 0f
        offerBinding.root.setVisible(true)
        Handler(Looper.getMainLooper()).postDelayed(
            FadeInRunnable(offerBinding), 300
        )
        val hideListener = View.OnClickListener {
            offerBinding.root.animate().alpha(0f).withEndAction {
                offerBinding.root.setVisible(false)
            }.start()
        }
        offerBinding.closeBtn.setOnClickListener(hideListener)
        offerBinding.root.setOnClickListener(hideListener)
        offerBinding.shareBtn.setOnClickListener {
            Analytics.shareOfferShareClicked()
            shareResult()
            offerBinding.root.animate().alpha(0f).setStartDelay(1000).withEndAction {
                offerBinding.root.setVisible(false)
            }.start()
        }
        Analytics.shareOfferShown()
        ShareOfferChecker.markShown(appContext!!)
        return offerBinding.root
    }

    // Called only when paperNumber is below papersCount, so the next number exists.
    private fun nextTicket() {
        PaperStarter.start(this, paperNumber + 1)
        finish()
    }

    private class FadeInRunnable(private val binding: ShareOfferBinding?) :
        Runnable {
        override fun run() {
            binding!!.root.animate().alpha(1f).start()
        }
    }

    // Run once on pre-draw. It creates the AdView inside the container, sizes an anchored adaptive
    // banner from the container width converted to dp, and loads it.
    private class AdBannerLoader(
        private val view: View,
        private val form: ResultForm, private val layout: FrameLayout
    ) : Runnable {
        override fun run() {
            val adView: AdView = AdView(form)
            layout.addView(adView)
            val appLabel = AppFlavor
            // Chooses the ad unit by app flavor. Flavors not listed get an empty unit id.
            adView.adUnitId =
                if (appLabel.isPoland()) "ca-app-pub-0000000000000000/0000000001" else if (appLabel.isSecondEdition()) "ca-app-pub-0000000000000000/0000000002" else if (appLabel.isThirdEdition()) "ca-app-pub-0000000000000000/0000000003" else if (appLabel.isFourthEdition()) "ca-app-pub-0000000000000000/0000000004" else if (appLabel.isFifthEdition()) "ca-app-pub-0000000000000000/0000000005" else if (appLabel.isSixthEdition()) "ca-app-pub-0000000000000000/0000000006" else ""
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                form, layout.width.pxToDp()
            )
            adView.setAdSize(adSize)
            val adRequest = AdRequest.Builder().build()
            adView.loadAd(adRequest)
            adView.adListener = AdLoadErrorListener()
        }
    }

    // Reports only load failures, with the error code, under the "results" placement.
    class AdLoadErrorListener : AdListener() {
        override fun onAdFailedToLoad(error: LoadAdError) {
            Analytics.adLoadFailed("results", error.code)
        }
    }

    // The order matters: readMode before readIntentExtras, because the count depends on the mode;
    // then the records; the view model before the result layout, which queues dialogs on it; then
    // the next button text and the other queued dialogs.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_result_form)
        if (savedInstanceState != null) leaderboardsPointsSent =
            savedInstanceState.getBoolean(
                "sis_leaderboards_points_sent", false
            )
        Analytics.resultScreenOpened()
        appContext = applicationContext
        AdAnalytics.init(appContext!!)
        setupToolbar(findViewById<Toolbar>(R.id.mainToolbar), true).title = ""
        readMode()
        readIntentExtras()
        setupTitle()
        if (mode == modeHardQuestions) {
            // The hard-questions best score is replaced only by a strictly higher rightAnswers.
            val record = ExamResultStore.getHardQuestionsRecord(appContext!!)
            if (record < rightAnswers) ExamResultStore.saveHardQuestionsRecord(appContext, rightAnswers)
        }
        if (mode == modeSimulation) {
            // Stores the correct count, computed as total answers minus wrong IDs minus
            // unanswered, together with the elapsed time text.
            ExamResultStore.saveSimulationResult(
                appContext, userAnswers!!.size - wrongQuestions!!.size - (userAnswers!!.count { it == -1 }),
                timeSpentText
            )
        }
        viewModel = ViewModelProvider(this)[ResultViewModel::class.java]
        viewModel.attach(this)
        if (mode == modeExpress) setupExpressResult() else setupResultView(
            savedInstanceState
        )
        updateNextButton()
        viewModel.dialogs().addView({ bannerView }) {}
        viewModel.dialogs().addIntent { installOfferIntent }
        viewModel.dialogs().addFragment { showDisableAdsDialog() }
        loadBannerAd()
        maybeShowReview()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Express has no share menu. Other modes inflate results_menu with the share item.
        if (mode == modeExpress) return super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.results_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.shareItem) {
            Analytics.shareClicked()
            shareResult()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.nextTicketBtn -> {
                if (mode == modeExpress) ExamTracker.expressNextClicked()
                goNext()
                Analytics.nextClicked()
            }

            R.id.btnShowMistakes -> {
                openAnswers(true)
                Analytics.showMistakesClicked()
            }

            R.id.showErrorsBtn -> {
                if (mode == modeExpress) ExamTracker.expressAnswersClicked()
                openAnswers(false)
                Analytics.showAnswersClicked()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateDisableAds()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("sis_image_resource", imageRes)
        // Marks that this marathon result already set the record, so the re-grade after recreation
        // still reports success.
        outState.putBoolean("sis_marathon_record_set", mode == modeMarathon && passed)
        outState.putBoolean(
            "sis_leaderboards_points_sent",
            leaderboardsPointsSent
        )
    }

    override fun onBackPressed() {
        // Open dialogs from the view model consume the back press first. Only unhandled presses
        // close the screen.
        if (!viewModel.dialogs().handleBackPressed()) super.onBackPressed()
    }

    // Private mode codes used throughout the screen. readMode maps several ExamMode values to the
    // same code.
    companion object {
        private const val modePaperPlain = 1
        private const val modePaperTheme = 2
        private const val modeMarathon = 3
        private const val modeSimulation = 4
        private const val modeMyMistakes = 5
        private const val modeFavorites = 6
        private const val modeHardQuestions = 7
        private const val modeNonStop = 8
        private const val modeExpress = 9
        private const val modeThemeErrors = 10
        private const val modeUkVideo = 11
    }
}
