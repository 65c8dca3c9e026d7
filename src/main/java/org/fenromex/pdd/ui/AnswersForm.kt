/*
 * Shows a finished set of questions with the user's answers, one per page in a swipeable pager,
 * above a horizontal stripe of numbered cells. Each cell is colored by correctness and jumps to
 * its page when tapped. onCreate first calls readIntentExtras, which builds the question array and
 * the matching answer list, can narrow both to mistakes, and sets up the stripe; only after that
 * are the pager and its adapter created over those arrays. Every page change goes through
 * onPageSelected, which records the page, rebuilds the favourite menu item, updates the titles and
 * redraws the stripe. Favourite toggles are written out in onPause.
 */
package org.fenromex.pdd.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import common.AnswerChecker
import common.AnswersBinding
import common.AnswersPagerAdapter
import common.Analytics
import common.ExamTracker as Events
import common.ExamMode
import common.FavouritesManager
import common.FeatureFlagsProvider
import common.PaperStore
import common.QuestionListener
import common.QuestionRepository
import common.QuestionStripeAdapter
import o.TicketNumbers
import common.UkVideoQuestions

import org.fenromex.pdd.data.Question
import org.fenromex.pdd.ui.activities.ActivityWithStyling
import org.fenromex.pdd.ui.controlls.SmoothViewPager

import ray.prawo_jazdy.R

class AnswersForm : ActivityWithStyling(), View.OnKeyListener, ViewPager.OnPageChangeListener, QuestionListener {
	companion object {
		/**
		 * Scrolls the pager to the given page
		 * @param position index of question
		 */
		@JvmStatic
		private fun goToPage(form: AnswersForm, position: Int, view: View) {
			// Jumps to the page without animation; the clicked view is not used.
			form.pager.setCurrentItem(position, false)
		}
	}

	/**
	 * Questions shown, indexed the same way as mUserAnswers; both are replaced together when only
	 * mistakes are kept.
	 */
	private lateinit var mQuestions: Array<Question?>
	/**
	 * Answer for each question; -1 marks an unanswered question.
	 */
	private lateinit var mUserAnswers: ArrayList<Int>
	private lateinit var pager: SmoothViewPager
	private var pagerAdapter: AnswersPagerAdapter? = null
	private var currentPage: Int = 0
	private var paperType: Int = 0
	/**
	 * Number of the first question in ChooseQuestions mode; -1 when the intent has no start index.
	 */
	private var startIndex: Int = 0
	private var examMode: ExamMode? = null
	private var paperId: Int = 0
	private var favourites: FavouritesManager? = null
	/**
	 * Whether the current question is a favourite, cached by onCreateOptionsMenu so a menu tap
	 * knows which way to toggle.
	 */
	private var isFavourite: Boolean = false
	/**
	 * Kept equal to currentPage by onPageSelected; -1 until the first page is selected.
	 */
	private var currentIndex: Int = -1
	private lateinit var actionBar: ActionBar
	private var showOnlyMistakes: Boolean = false
	private lateinit var questionStripe: RecyclerView
	private lateinit var binding: AnswersBinding

	// Colors a stripe cell by the user's answer and makes it open its question
	override fun bindStripeCell(tv: TextView, position: Int) {
		// An unanswered question (-1) gets the same style as a wrong one; the last argument marks
		// the cell of the page being shown.
		if (mUserAnswers[position] != -1) {
			if (AnswerChecker.isCorrect(mUserAnswers[position], mQuestions[position])) {
				RunExamForm.markCellCorrect(tv, this, currentPage == position)
			} else {
				RunExamForm.markCellWrong(tv, this, currentPage == position)
			}
		} else {
			RunExamForm.markCellWrong(tv, this, currentPage == position)
		}
		bindClickListener(position, tv)
	}

	// Override Methods
	@SuppressLint("ClickableViewAccessibility", "SetTextI18n")
	public override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		Events.trackOpen()
		Analytics.trackScreen()

		favourites = FavouritesManager.getInstance(applicationContext)

		binding = AnswersBinding.inflate(layoutInflater)
		setContentView(binding.root)

		// Add Toolbar
		actionBar = setupToolbar(findViewById<View>(R.id.mainToolbar) as Toolbar, true)
		actionBar.title = ""
		// Must run before the pager is built, because it initializes mQuestions and mUserAnswers,
		// which the adapter takes.
		readIntentExtras()

		// The stripe already got its adapter inside readIntentExtras; this reference is used later
		// for refreshing and scrolling.
		questionStripe = findViewById(R.id.questionStripe)

		pager = findViewById(R.id.pager)
		pagerAdapter = AnswersPagerAdapter(supportFragmentManager, mQuestions, mUserAnswers)
		pager.adapter = pagerAdapter
		pager.addOnPageChangeListener(this)
		// Restores the page saved by onSaveInstanceState; 0 on a fresh start.
		val pos = savedInstanceState?.getInt("CURRITEM", 0) ?: 0
		pager.setCurrentItem(pos, false)
		// Called directly because the pager may not report the page it starts on, and the titles,
		// menu and stripe still need their first state.
		onPageSelected(pager.currentItem) // setup current state
	}

	public override fun onCreateOptionsMenu(menu: Menu): Boolean {
		try {
			menuInflater.inflate(R.menu.answer_menu, menu)
			val favouriteMenu = menu.findItem(R.id.favouriteAnswer)
			if (examMode!! == ExamMode.UkVideoPractice) {
				favouriteMenu.isVisible = false // skip favorites for video practice
				return true
			}
			// When the index is out of range, the item keeps its inflated icon and isFavourite
			// keeps its previous value.
			if (currentPage < mQuestions.size) {
				val currentQuestion = mQuestions[currentPage]
				val isFav = favourites!!.isFavourite(currentQuestion!!.ID)
				if (isFav) {
					RunExamForm.setFavouriteOn(favouriteMenu)
				} else {
					RunExamForm.setFavouriteOff(favouriteMenu)
				}
				isFavourite = isFav
			}
		} catch (e: Exception) {
			e.printStackTrace()
		}

		return true
	}

	public override fun onDestroy() {
		pager.clearOnPageChangeListeners()
		super.onDestroy()
	}

	override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
		// Passes key events to the pager so keys can move between pages.
		return pager.executeKeyEvent(event)
	}

	@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
	public override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when (item.itemId) {
			R.id.favouriteAnswer -> {
				// Toggles from the cached isFavourite rather than asking the manager again; the
				// change is persisted only in onPause.
				if (isFavourite) {
					RunExamForm.setFavouriteOff(item)
					favourites!!.setFavourite(mQuestions[currentIndex]!!.ID, remove = true)
				} else {
					RunExamForm.setFavouriteOn(item)
					favourites!!.addFavourite(mQuestions[currentIndex]!!.ID)
				}
				isFavourite = !isFavourite
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

	override fun onPageSelected(position: Int) {
		currentPage = position
		// Rebuilds the menu so onCreateOptionsMenu sets the favourite icon for the new question.
		invalidateOptionsMenu()
		currentIndex = position
		when (examMode) {
			// Titles take a 1-based number. With a range starting at startIndex 5, page 0 is
			// titled 5; after filtering to mistakes the numbering restarts at 1, because the pages
			// no longer follow the range.
			ExamMode.ChooseQuestions -> if (showOnlyMistakes) {
				updateTitles(position + 1)
			} else {
				updateTitles(position + startIndex)
			}
			else -> updateTitles(position + 1)
		}
		// Redraws every cell so the highlight moves from the old page to the new one.
		refreshQuestionStripe()
		scrollStripeToCurrent()
	}

	override fun onPageScrollStateChanged(state: Int) {}

	override fun onPause() {
		super.onPause()
		// Persists favourite changes made through the menu.
		favourites!!.save()
	}

	public override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)
		outState.putInt("CURRITEM", pager.currentItem)
	}

	@SuppressLint("NotifyDataSetChanged")
	private fun setupQuestionStripe()
	{
		val stripe = findViewById<RecyclerView>(R.id.questionStripe)
		val ticksLength = mQuestions.size
		// The stripe's start index is one below startIndex, so 5 gives 4; without a start index it
		// is 0.
		val qIndex = if (startIndex != -1) startIndex - 1 else 0
		val stripeCellsAdapter = QuestionStripeAdapter(this@AnswersForm, ticksLength, qIndex)
		stripe.adapter = stripeCellsAdapter
		stripe.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
	}

	private fun readIntentExtras()
	{
		// paperId only feeds the ticket title in updateTitles; paperType decides below how the
		// questions are loaded.
		paperId = intent.getIntExtra("Paper", -1)
		// read answers
		mUserAnswers = intent.getIntegerArrayListExtra("AllAnswers")!!
		paperType = intent.getIntExtra("Paper", 0)
		// read mode
		startIndex = intent.getIntExtra("start_index_number", -1)
		if (intent.hasExtra(Analytics.getExamModeKey())) {
			val stringExtra = intent.getStringExtra(Analytics.getExamModeKey())
			examMode = ExamMode.valueOf(stringExtra!!)
		}
		// Paper types from 1 up load either the whole paper or, when a start index was passed, a
		// ready question list. Otherwise the questions come from video practice or from a list of
		// ids.
		if (paperType >= 1) {
			if (intent.getIntExtra("start_index_number", -1) == -1) {
				// Paper mode
				val paper = PaperStore.getPaper(paperType)
				mQuestions = arrayOf<Question?>(*paper.loadQuestions(applicationContext))
			} else {
				// read Questions list from extra
				val questionsExtra = intent.getParcelableArrayExtra("extra_questions_list")!!
				mQuestions = arrayOfNulls(questionsExtra.size)
				for (i in questionsExtra.indices) {
					mQuestions[i] = questionsExtra[i] as Question
				}
			}
		} else {
			if (intent.getBooleanExtra("uk_vm_questions_param_name", false)) {
				val vmQuestions = UkVideoQuestions.load(this)
				mQuestions = vmQuestions.toTypedArray<Question?>()
			} else {
				// questions ids list in extra
				val qCount = intent.getIntExtra("QuestionsCount", 0)
				val questionsIndexes = intent.getIntegerArrayListExtra("Questions")!!
				// The size comes from QuestionsCount, so the id list needs at least that many
				// entries.
				mQuestions = Array<Question?>(qCount) { i ->
					val qid = questionsIndexes[i]
					QuestionRepository.getQuestion(qid)
				}
			}
		}
		if (intent.getBooleanExtra("extra_show_only_mistakes", false)) {
			// keep only the wrongly answered questions
			val onlyMistakesQ = ArrayList<Question?>()
			val onlyMistakesA = ArrayList<Int>()
			for (i in mQuestions.indices) {
				val quest = mQuestions[i]
				// Compares by position, so mUserAnswers must line up with mQuestions.
				if (!AnswerChecker.isCorrect(mUserAnswers[i], quest)) {
					onlyMistakesQ.add(quest)
					onlyMistakesA.add(mUserAnswers[i])
				}
			}
			// If every answer was correct, nothing is filtered and showOnlyMistakes stays false,
			// so the full set is shown.
			if (onlyMistakesQ.size > 0) {
				mQuestions = onlyMistakesQ.toTypedArray()
				mUserAnswers = onlyMistakesA
				showOnlyMistakes = true
			}
		}
		// Runs last because it needs mQuestions and startIndex set above.
		setupQuestionStripe()
	}

	private fun bindClickListener(position: Int, view: TextView)
	{
		view.isClickable = true
		// Captures the position so a tap opens the question of that cell.
		view.setOnClickListener { clicked -> goToPage(this@AnswersForm, position, clicked) }
	}

	private fun goToNextOrFirstPage()
	{
		var cur = pager.currentItem
		if (cur < pagerAdapter!!.count - 1) {
			cur++
			pager.setCurrentItem(cur)
		} else if (cur != 0) {
			pager.setCurrentItem(0)
		}
	}

	private fun refreshQuestionStripe()
	{
		questionStripe.adapter!!.notifyDataSetChanged()
	}

	private fun updateTitles(position: Int)
	{
		val ticketNum = findViewById<TextView>(R.id.tvTicketNum)
		val questionNum = findViewById<TextView>(R.id.tvQuestionNum)
		val tvTitle = findViewById<TextView>(R.id.tvTitle)
		if (examMode == ExamMode.ChooseQuestions || examMode == ExamMode.PaperPlain) {
			if (FeatureFlagsProvider.isFeatureEnabled()) {
				ticketNum.visibility = View.VISIBLE
				ticketNum.text = getString(
					RunExamForm.ticketTitleRes(applicationContext),
					paperId
				)
			}

			if (showOnlyMistakes) {
				tvTitle!!.text = getString(R.string.form_results_mistakes, position)
				if (FeatureFlagsProvider.isFeatureEnabled()) {
					questionNum.visibility = View.VISIBLE
					// position is 1-based here, so page 0 arrives as 1 and reads mQuestions[0].
					val q = mQuestions[position - 1]
					questionNum.text = TicketNumbers.getShortLabel(applicationContext, q!!.ID)
				}
			} else {
				// With the flag on, the total is replaced by an empty string; otherwise the
				// question count is shown.
				tvTitle.text = getString(
					R.string.form_exam_title,
					position,
					if (FeatureFlagsProvider.isFeatureEnabled()) "" else mQuestions.size
				)
			}
		} else {
			if (FeatureFlagsProvider.isFeatureEnabled()) {
				questionNum.visibility = View.VISIBLE
				val q = mQuestions[position - 1]
				// Other modes use the full label rather than the short one used in the mistakes
				// view above.
				questionNum.text = TicketNumbers.getLabel(applicationContext, q!!.ID)
			}
			if (showOnlyMistakes) {
				tvTitle.text = getString(
					R.string.form_results_mistakes,
					position
				)
			} else {
				tvTitle.text = getString(
					R.string.form_exam_title,
					position,
					if (FeatureFlagsProvider.isFeatureEnabled()) "" else mQuestions.size
				)
			}
		}
	}

	private fun scrollStripeToCurrent()
	{
		// Stripe positions match pager pages, so this keeps the current cell in view.
		questionStripe.scrollToPosition(currentPage)
	}
}
