/*
 * Runs the main menu screen: on creation it inflates the layout, counts launches in preferences,
 * puts a home fragment in the root layout, loads ticket data and queues several startup dialogs in
 * the view model's dialog queue. Ticket data goes from the loader's cached items, then from a
 * background full load, through setData, which stores it and posts it on the EventBus. Leaderboard
 * user info is loaded on an IO coroutine, and one of its callbacks registers the user, whose first
 * callback loads the info again. The toolbar daily-streak icon is redrawn on each resume.
 * Companion functions build intents that open the exam screen with a question id array and a mode
 * tag.
 */
package org.fenromex.pdd.ui

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.lifecycle.lifecycleScope

import java.util.Random

import kotlinx.coroutines.launch

import common.Analytics
import common.AppFlavor
import common.AppStartTracker
import common.CachedDataEvent
import common.ConstantsAll
import common.ContentViewHelper
import common.DataCleaner
import common.DataLoader
import common.DataRepository
import common.DialogLauncher
import common.DialogType
import common.ExamMode
import common.ExamQuestionsProvider
import common.ExamSessionCleaner
import common.ExamTracker
import common.FullVersionDialog
import common.HomeFragment
import common.LeaderboardIntroDialog
import common.LeaderboardPoints
import common.LeaderboardSyncer
import common.LeaderboardWinnerDialog
import common.MainMenuBinding
import common.MainViewModel
import common.PaperStore
import common.PromoDialog
import common.QuestionRepository
import common.QuestionStatsStore
import common.QuestionnaireStore
import common.RateAppDialog
import common.ReferrerRepository
import common.StartupDialogs
import common.StreakCalculator
import common.TicketData
import common.TitledToast
import app.core.dpToPx
import common.examApp
import common.examApp as examApplication
import common.openActivity
import common.prefs
import common.setupWindow
import app.core.showToast
import kotlinx.coroutines.Dispatchers
import o.PurchaseState
import org.greenrobot.eventbus.EventBus

import org.joda.time.LocalDate
import org.fenromex.ExamApp
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.activities.ProfileActivity
import org.fenromex.pdd.ui.screens.buyexam.BuyExamActivity
import org.fenromex.pdd.ui.screens.leaderboards.screens.leaderboard.LeaderboardActivity
import org.fenromex.pdd.ui.screens.pddchanges.PddChangesInfoActivity

import ray.prawo_jazdy.R

class MainMenuForm : ActivityWithStyling() {
    /**
     * Latest ticket data; only setData writes it, so it first holds the cached items, later the
     * fully loaded array, and may be null at either step.
     */
    var cachedData: Array<TicketData>? = null
        private set
    /**
     * Created in loadData and read by DataLoadTask on a background thread, so loadData must assign
     * it before the task executes.
     */
    private var loader: DataLoader? = null
    private var appContext: Context? = null
    /**
     * True when the activity is recreated from saved state; it blocks the start-count increment
     * and the rate dialog.
     */
    private var restored = false
    val viewModel: MainViewModel by viewModels()
    private var paused = false
    private var pauseDialog: Dialog? = null
    /**
     * Read from the "app_start_count" preference and only incremented while below 2, so the stored
     * value stops at 2.
     */
    private var appStartCount = 0
    private lateinit var binding: MainMenuBinding

    /**
     * Only initializes the data repository, and only in the test flavor; it needs appContext, so
     * it must run after onCreate assigns it.
     */
    fun showPromoIfNeeded() {
        if (AppFlavor.isTestFlavor()) {
            DataRepository.initialize(appContext!!)
        }
    }

    /**
     * Publishes the cached items at once so listeners have data early, then starts an AsyncTask
     * that loads everything and publishes again on the main thread.
     */
    fun loadData() {
        loader = DataLoader(applicationContext)
        setData(loader!!.cachedItems())
        DataLoadTask().execute("")
    }

    override fun getContentView(): FrameLayout = binding.rootLayout

    /**
     * Synchronized on the activity so the field write and its event post are not interleaved
     * between callers; every call posts, including when data is null.
     */
    @Synchronized
    fun setData(data: Array<TicketData>?) {
        cachedData = data
        EventBus.getDefault().post(CachedDataEvent(data))
    }

    override fun onBackPressed() {
        // The dialog queue sees the back press first; if it consumes it, the activity is not
        // closed.
        if (viewModel.dialogs().handleBackPressed()) return
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        appContext = applicationContext
        viewModel.attach(this)
        setupWindow()
        val intentFilter = IntentFilter()
        intentFilter.addAction("statistics_reset")
        if (savedInstanceState != null) restored = true

        binding = MainMenuBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ReferrerRepository.referrerInfo().observe(this) { referrerInfo ->
            referrerInfo?.let {
                binding.toolbar.title = it.shortName
            }
        }
        appStartCount = appContext!!.prefs().getInt("app_start_count", 0)
        // The "real" counter is bumped only on a fresh start, so recreation after a configuration
        // change does not count as a launch.
        if (savedInstanceState == null) {
            appContext!!.prefs().edit().putInt(
                "real_app_start_count",
                appContext!!.prefs().getInt("real_app_start_count", 0) + 1
            ).apply()
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.rootLayout, HomeFragment())
            .commit()

        // Example: a stored 0 becomes 1, then 2 on the next fresh start; at 2 the branch is
        // skipped, and a restored activity never increments it.
        if (appStartCount < 2 && !restored) {
            appContext!!.prefs().edit().putInt("app_start_count", ++appStartCount).apply()
        }

        loadData()

        // Each queued fragment lambda returns the dialog it showed, or null when it showed none; a
        // show that throws is caught and also yields null.
        viewModel.dialogs().addFragment {
            if (!LeaderboardIntroDialog.wasShown(this@MainMenuForm.examApp())) {
                val dialog = LeaderboardIntroDialog()
                try {
                    dialog.show(supportFragmentManager, "leaderboards_intro")
                    dialog
                } catch (_: Exception) {
                    null
                }
            } else null
        }
        // The first lambda builds the view to show, the second records in preferences that it was
        // shown.
        viewModel.dialogs().addView({
            ContentViewHelper.buildView(this@MainMenuForm)
        }, {
            ContentViewHelper.markShown(appContext!!)
        })

        viewModel.dialogs().addFragment {
            val rateDialogHelper = RateAppDialog
            // Shown only when the helper allows it, no fragment with this tag already exists, and
            // the activity was not restored, so recreation does not stack a second copy.
            if (rateDialogHelper.shouldShow(appContext!!) && supportFragmentManager.findFragmentByTag("rateAppDialogFragment") == null && !restored) {
                try {
                    ExamTracker.logScreen("main")
                    val f = RateAppDialog()
                    f.show(supportFragmentManager, "rateAppDialogFragment")
                    f
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                    null
                }
            } else null
        }

        // Test flavor only, and only until PromoDialog reports it was already shown.
        viewModel.dialogs().addDialog {
            if (AppFlavor.isTestFlavor()) {
                if (!PromoDialog.isShown(appContext!!)) {
                    PromoDialog.show(this@MainMenuForm, "Главная")
                } else null
            } else null
        }

        showPromoIfNeeded()
        showStartupDialogs()
        showPddChanges()

        ExamApp.scheduleRateReminder(appContext!!)

        AppStartTracker.onAppStart(appContext!!)

        setupBottomNavigation()

        // Загружаем информацию о пользователе лидерборда и данные пользователя
        loadLeaderboardUserInfo()

        // Подписываемся на события победы и просроченного приза
        observeLeaderboardWinner()
        observePrizeExpired()
    }

    /**
     * Загружает информацию о пользователе лидерборда и данные пользователя
     */
    private fun loadLeaderboardUserInfo() {
        // Runs on the IO dispatcher and hands lifecycleScope to the syncer, so its work is
        // cancelled with the activity. The first callback refreshes the leaderboard user, the
        // second starts registration.
        lifecycleScope.launch(Dispatchers.IO) {
            LeaderboardSyncer.loadUserInfo(
                examApp(),
                lifecycleScope,
                {
                    LeaderboardPoints.refreshUser(examApp())
                },
                {
                    registerLeaderboardsUser()
                },
                {},
                {},
                {}
            )
        }
    }

    /**
     * Регистрирует пользователя лидерборда
     */
    private fun registerLeaderboardsUser() {
        lifecycleScope.launch {
            val ctx = examApp()
            // The user id must already hold a value when registration runs; otherwise the non-null
            // assertion throws.
            val userId = LeaderboardPoints.userId().value!!
            LeaderboardSyncer.registerUser(
                ctx,
                lifecycleScope,
                userId,
                {
                    // After registration this loads user info again, so the two methods can call
                    // each other in turn.
                    loadLeaderboardUserInfo()
                },
                {},
                {},
                {},
                {},
                {}
            )
        }
    }

    fun observeLeaderboardWinner() {
        // A false emission is ignored; after showing the winner dialog the points store is told,
        // so it can stop reporting the same win.
        LeaderboardPoints.leaderboardWinner().observe(this) { hasWinner ->
            if (!hasWinner) return@observe
            LeaderboardWinnerDialog().show(supportFragmentManager, "leaderboard_winner")
            LeaderboardPoints.onWinnerShown()
        }
    }

    fun observePrizeExpired() {
        LeaderboardPoints.prizeExpired().observe(this) { hasPrizeExpired ->
            if (!hasPrizeExpired) return@observe
            // Each true emission opens the purchase screen with this source tag.
            BuyExamActivity.open(this, "leaderboard_prize_expired")
        }
    }

    override fun onPause() {
        super.onPause()
        paused = true
        // Any pause dialog is dismissed and dropped so it does not stay attached while the
        // activity is paused.
        pauseDialog?.dismiss()
        pauseDialog = null

    }

    override fun onResume() {
        super.onResume()
        paused = false

        ExamTracker.resumeSession()

        // Redrawn on every resume so the streak count reflects progress made on other screens.
        updateDailyStreakIcon()
    }

    fun showStartupDialogs() {
        // The greeting is requested only on first launch; the questionnaire is marked shown right
        // after it is requested, so it appears once; the reminder is requested every time.
        if ((applicationContext as ExamApp).isFirstLaunch) {
            StartupDialogs.show(this, DialogType.GREETING)
        }
        if (QuestionnaireStore.shouldShow(examApp())) {
            StartupDialogs.show(this, DialogType.QUESTIONNAIRE)
            QuestionnaireStore.setShown(applicationContext, true)
        }
        StartupDialogs.show(this, DialogType.REMINDER)
    }

    fun showPddChanges() {
        PddChangesInfoActivity.showIfNeeded(this)
    }

    /**
     * Настройка нижней навигации
     */
    fun setupBottomNavigation() {
        // Profile and leaderboards reset the selection to learning before opening their activity,
        // and the lambda passed to openActivity finishes this one; every branch returns true so
        // the tap is accepted.
        binding.bottomNav.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.learning -> {
                    true
                }
                R.id.profile -> {
                    // Переходим на экран профиля
                    // Сбрасываем выбор bottomNav обратно на learning
                    binding.bottomNav.selectedItemId = R.id.learning
                    openActivity(ProfileActivity::class.java) {
                        finish()
                    }
                    true
                }
                R.id.leaderboards -> {
                    // Переходим на экран лидербордов
                    // Сбрасываем выбор bottomNav обратно на learning
                    binding.bottomNav.selectedItemId = R.id.learning
                    openActivity(LeaderboardActivity::class.java) {
                        finish()
                    }
                    true
                }
                else -> true
            }
        }
    }

    fun updateDailyStreakIcon() {
        val streakCalc = StreakCalculator
        val passed = streakCalc.isPassed(
            examApp(),
            LocalDate.now(),
        )
        // The vector drawable is turned into a bitmap and copied as a mutable ARGB_8888 bitmap,
        // because Canvas can only draw into a mutable bitmap.
        var bitmap =
            AppCompatResources.getDrawable(this, if (passed) R.drawable.ic_daily_streak_passed else R.drawable.ic_daily_streak_not_passed)!!
                .toBitmap()
        bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint().apply {
            style = Paint.Style.FILL
            // On a passed day the text takes the toolbar's background color, which requires that
            // background to be a ColorDrawable or the cast throws; otherwise it is white.
            color =
                (if (passed) (binding.toolbar.background as ColorDrawable).color else Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
            textSize = 10.dpToPx()
            isAntiAlias = true
        }
        Canvas(bitmap).apply {
            val xPos = width.toFloat() / 2
            // Subtracting half of descent plus ascent from the half height centers the glyphs
            // vertically, then 5dp shifts them down. Example: height 48, ascent -9, descent 3
            // gives 24 + 3 = 27 before the shift.
            val yPos = (height / 2 - (paint.descent() + paint.ascent()) / 2) + 5.dpToPx()
            drawText(
                streakCalc.streakLength(this@MainMenuForm.examApp()).toString(),
                xPos,
                yPos,
                paint
            )
        }
        binding.toolbar.menu.findItem(R.id.dailyStreak)?.icon = bitmap.toDrawable(resources)
        binding.toolbar.menu.findItem(R.id.dailyStreak)?.run {
            setOnMenuItemClickListener {
                ExamTracker.logScreen("main")
                DialogLauncher.show(this@MainMenuForm, FullVersionDialog())
                true
            }
        }
        binding.toolbar.menu.findItem(R.id.fullVersion)?.run {
            setOnMenuItemClickListener {
                BuyExamActivity.open(this@MainMenuForm, "main")
                true
            }
        }
        binding.toolbar.menu.findItem(R.id.fillQuestions)?.run {
            setOnMenuItemClickListener {
                startPreparingQuestions()
                true
            }
        }

        // The full-version item is removed in the paid flavor or when a purchase is recorded.
        if (AppFlavor.isPaidFlavor() || PurchaseState.checkPurchased()) {
            binding.toolbar.menu.removeItem(R.id.fullVersion)
        }

        binding.toolbar.menu.removeItem(R.id.fillQuestions)
    }

    /**
     * On a new thread it clears the paper store, answered flags, exam sessions and question stats,
     * then writes random wrong answers, correct answers with 1 to 3 attempts each, and exam
     * results, and finally restarts this activity.
     */
    fun startPreparingQuestions() {
        appContext!!.showToast("Завозим прогресс...")
        Thread {
            if (appContext == null) return@Thread
            val rnd = Random()
            val minCount = ConstantsAll.QUESTIONS_PER_TICKET * 3 - 6
            // countToFill is minCount plus a random value from 0 up to half of
            // ALL_QUESTIONS_COUNT; if QUESTIONS_PER_TICKET were 20, minCount would be 54.
            val countToFill = rnd.nextInt(ConstantsAll.ALL_QUESTIONS_COUNT) / 2 + minCount

            PaperStore.clear(appContext)
            DataCleaner.get(appContext).clear()
            ExamSessionCleaner.clean(appContext)
            QuestionStatsStore.get(appContext!!).reset(appContext!!)

            val countMistakes = rnd.nextInt(ConstantsAll.ALL_QUESTIONS_COUNT) / 2
            // Questions are picked at random and may repeat; rightAnswer + 1 is saved, so each
            // pick is stored as a wrong answer, and getAll() must hold at least
            // ALL_QUESTIONS_COUNT entries.
            for (i in 0 until countMistakes) {
                val question = QuestionRepository.getAll()[rnd.nextInt(ConstantsAll.ALL_QUESTIONS_COUNT)]
                PaperStore.saveAnswer(question, question.rightAnswer + 1, this)
            }

            // The first countToFill questions get the right answer by index, so the repository
            // must hold at least that many.
            for (i in 0 until countToFill) {
                val question = QuestionRepository.getAll()[i]
                PaperStore.saveAnswer(question, question.rightAnswer, this)
                DataCleaner.get(appContext).markAnswered(question.ID, true)

                val repeats = rnd.nextInt(3) + 1
                for (j in 0 until repeats) {
                    QuestionStatsStore.get(appContext!!)
                        .addAttempt(question.ID)
                }
            }
            // The answered flags are committed once, after every question was marked.
            DataCleaner.get(appContext).commit()

            val extraCount = countToFill - minCount
            // Example with 20 per ticket and extraCount 45: exams is 4, results 1, 2 and 4 get 20
            // questions and result 3 gets 45 % 20 = 5.
            val exams = extraCount / ConstantsAll.QUESTIONS_PER_TICKET + 2
            for (j in 1..exams) {
                val questionsInExam =
                    if (j == exams - 1) extraCount % ConstantsAll.QUESTIONS_PER_TICKET else ConstantsAll.QUESTIONS_PER_TICKET
                ExamSessionCleaner.saveResult(appContext, j, questionsInExam)
            }

            val perTicket = ConstantsAll.QUESTIONS_PER_TICKET
            // Three more results follow at indexes exams to exams + 2 with one, two and three
            // questions fewer than a ticket; index exams is written here a second time.
            ExamSessionCleaner.saveResult(appContext, exams, perTicket - 1)
            ExamSessionCleaner.saveResult(appContext, exams + 1, perTicket - 2)
            ExamSessionCleaner.saveResult(appContext, exams + 2, perTicket - 3)

            // Starting a new instance and finishing this one makes the screen reload from the
            // rewritten data.
            this.runOnUiThread {
                val intent = Intent(this, MainMenuForm::class.java)
                startActivity(intent)
                finish()
            }
        }.start()
    }

    /**
     * Loads all ticket data off the main thread and hands the result to setData in onPostExecute
     * on the main thread.
     */
    inner class DataLoadTask : AsyncTask<String?, Void?, Array<TicketData>?>() {
        override fun doInBackground(vararg params: String?): Array<TicketData>? {
            return loader!!.loadAll()
        }

        override fun onPostExecute(data: Array<TicketData>?) {
            setData(data)
        }
    }

    companion object {
        /**
         * Every start function passes question ids under "Questions" and the exam mode under
         * Analytics.modeKey().
         */
        fun startFavorites(activity: Activity) {
            val intent = Intent(activity, RunExamForm::class.java)
            intent.putExtra(
                "Questions",
                ExamQuestionsProvider.getFavouriteIds(activity.applicationContext).toIntArray()
            )
            intent.putExtra(Analytics.modeKey(), ExamMode.Favorites.name)
            activity.startActivity(intent)
        }

        fun startMistakes(analyticsActivity: Activity, finishCurrentActivity: Boolean) {
            val listOfMistakes: ArrayList<Int>? =
                ExamQuestionsProvider.getMistakeIds(analyticsActivity)
            // A null or empty list shows a titled toast instead, and the current activity is not
            // finished.
            if (listOfMistakes == null || listOfMistakes.size <= 0) {
                TitledToast.show(
                    analyticsActivity,
                    R.string.title_no_failed_questions,
                    R.string.no_failed_questions
                )
            } else {
                val intent = Intent(analyticsActivity, RunExamForm::class.java)
                intent.putExtra("Questions", listOfMistakes.toIntArray())
                intent.putExtra(Analytics.modeKey(), ExamMode.MyMistakes.name)
                analyticsActivity.startActivity(intent)
                if (finishCurrentActivity) {
                    analyticsActivity.finish()
                }
            }
        }

        fun startThemeErrors(act: AppCompatActivity, qIds: IntArray) {
            val intent = Intent(act, RunExamForm::class.java)
            intent.putExtra("Questions", qIds)
            intent.putExtra(Analytics.modeKey(), ExamMode.ThemeErrors.name)
            act.startActivity(intent)
        }

        fun startSimulation(activity: Activity, finishCurrentActivity: Boolean) {
            val questionIds: ArrayList<Int>? =
                ExamQuestionsProvider.getSimulationIds(activity.examApplication())
            if (questionIds == null || questionIds.size <= 0) {
                // Duration 0 is Toast.LENGTH_SHORT; the early return leaves the current activity
                // open.
                Toast.makeText(activity, ray.prawo_jazdy.R.string.CommonError, 0).show()
                return
            } else {
                val intent = Intent(activity, RunExamForm::class.java)
                intent.putExtra("Questions", questionIds.toIntArray())
                intent.putExtra("IsExamSimulation", true)
                intent.putExtra(
                    Analytics.modeKey(),
                    Analytics.modeValue(ExamMode.Simulation)
                )
                activity.startActivity(intent)
                if (finishCurrentActivity) {
                    activity.finish()
                }
            }
        }

        fun startExpress(
            activity: Activity,
            finishCurrentActivity: Boolean,
            categoryIndex: Int
        ) {
            val questionIds: List<Int>? =
                ExamQuestionsProvider.getExpressIds(activity.applicationContext, categoryIndex)
            if (questionIds == null || questionIds.size <= 0) {
                Toast.makeText(activity, ray.prawo_jazdy.R.string.ExpressNoQuestionsHint, 0)
                    .show()
            } else {
                val intent = Intent(activity, RunExamForm::class.java)
                intent.putExtra("Questions", questionIds.toIntArray())
                // The chosen category index travels with the ids under "express_category".
                intent.putExtra("express_category", categoryIndex)
                intent.putExtra(Analytics.modeKey(), ExamMode.Express.name)
                activity.startActivity(intent)
                if (finishCurrentActivity) {
                    activity.finish()
                }
            }
        }

        fun startExpressAll(
            activity: AppCompatActivity,
            finishCurrentActivity: Boolean
        ) {
            // The ids already arrive as an IntArray and are passed as is; no category extra is set
            // for this mode.
            val questionIds: IntArray? =
                ExamQuestionsProvider.getExpressAllIds(activity.applicationContext)
            if (questionIds == null || questionIds.size <= 0) {
                Toast.makeText(activity, ray.prawo_jazdy.R.string.CommonError, 0).show()
                return
            } else {
                val intent = Intent(activity, RunExamForm::class.java)
                intent.putExtra("Questions", questionIds)
                intent.putExtra(Analytics.modeKey(), ExamMode.Express.name)
                activity.startActivity(intent)
                if (finishCurrentActivity) {
                    activity.finish()
                }
            }
        }
    }
}
