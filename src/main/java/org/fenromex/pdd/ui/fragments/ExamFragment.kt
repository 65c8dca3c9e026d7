/*
 * Shows the exam menu, with one entry per test mode, the stored record for each, and an optional
 * native ad. onCreateView registers a receiver for "statistics_reset", inflates the binding, shows
 * or hides entries by flavor flags, wires the clicks and starts the ad load. onResume and the
 * receiver both call updateTexts, which rebuilds the two-colour HTML record lines from the stores.
 * A click goes through onClick to the companion launchers, which build intents for RunExamForm or
 * ActivityDpsTest. A loaded ad is placed in ad_frame by populateNativeAd and destroyed with the
 * view in onDestroyView.
 */
package org.fenromex.pdd.ui.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView

import java.util.ArrayList

import common.AdsManager
import common.ExamQuestionsProvider
import common.ExamMode
import common.ExamResultStore
import common.AppFlavor
import common.Analytics
import common.DeviceStatus
import common.FeatureToggle
import common.QuestionRepository
import common.QuestionStatsStore
import common.setVisible as setIsVisible
import o.ExamFragmentBinding

import org.fenromex.pdd.data.items.KoapQuestionItem
import org.fenromex.pdd.ui.ExpressForm
import org.fenromex.pdd.ui.MainMenuForm
import org.fenromex.pdd.ui.RunExamForm
import org.fenromex.pdd.ui.activities.ActivityDpsTest

import ray.prawo_jazdy.R

@StabilityInferred(parameters = 0)
class ExamFragment : Fragment(), View.OnClickListener {
	// Refreshes the record texts when the statistics are reset.
	private val statisticsReceiver = object : BroadcastReceiver() {
		// A context-registered receiver with no handler runs here on the main thread, so touching
		// the binding in updateTexts is allowed.
		override fun onReceive(context: Context, intent: Intent) {
			updateTexts()
		}
	}
	/**
	 * Read again on each access, so a theme change takes effect on the next refresh; it throws if
	 * the fragment is detached.
	 */
	private val textColor
		get() =
			if (DeviceStatus.isNightMode(requireActivity()))
				"#ffffff"
			else
				"#222222"

	/**
	 * Assigned in onCreateView; updateTexts and the click wiring need it set first.
	 */
	private lateinit var binding: ExamFragmentBinding
	/**
	 * Assigned only when an ad arrives, which is why onDestroyView checks isInitialized before
	 * destroying it.
	 */
	private lateinit var adView: NativeAdView

	/**
	 * Lite builds and a refusing ad policy skip the load entirely, so the ad frame stays as the
	 * layout inflated it.
	 */
	private fun loadAd(root: ViewGroup) {
		if (AppFlavor.FeatureFlagsProvider.isLiteVersion()) return
		if (!AdsManager.Policy.canShow(requireContext())) return
		val adFrame = root.findViewById<ViewGroup>(R.id.ad_frame)
		// The first true flag wins, in this order: if both isWordTvVisible and isRegionalEdition
		// are true, the first unit id is used.
		val adUnitId = when {
		    AppFlavor.FeatureFlagsProvider.isWordTvVisible() ->
                "ca-app-pub-0000000000000000/0000000001"
		    AppFlavor.FeatureFlagsProvider.isUkVideosVisible() ->
				"ca-app-pub-0000000000000000/0000000002"
			AppFlavor.FeatureFlagsProvider.isRegionalEdition() ->
				"ca-app-pub-0000000000000000/0000000003"
			AppFlavor.FeatureFlagsProvider.isExtendedEdition() ->
				"ca-app-pub-0000000000000000/0000000004"
			AppFlavor.FeatureFlagsProvider.isCompactEdition() ->
				"ca-app-pub-0000000000000000/0000000005"
			AppFlavor.FeatureFlagsProvider.isClassicEdition() ->
				"ca-app-pub-0000000000000000/0000000006"
			else -> ""
		}
		// The native-ad callback captures adFrame, so the ad is placed in the frame found in this
		// fragment's root.
		val adLoader = AdLoader.Builder(requireActivity(), adUnitId)
				.forNativeAd { nativeAd ->
					populateNativeAd(adFrame, nativeAd)
				}
				.withAdListener(
					object : AdListener() {
						// A failed load is ignored and ad_frame is left untouched.
						override fun onAdFailedToLoad(adError: LoadAdError) {
						}
					}
				)
				.withNativeAdOptions(
					NativeAdOptions.Builder()
                            .build()
				)
				.build()
		// Loading is asynchronous; populateNativeAd may run after the user has left this screen.
		adLoader.loadAd(AdRequest.Builder().build())
	}

	private fun populateNativeAd(adFrame: ViewGroup, nativeAd: NativeAd) {
		// The ad can arrive after the fragment is detached, and the require* calls below would
		// then throw.
		if (!isAdded || activity == null) return
		// Checked again because the policy may have changed while the ad was loading.
		if (!AdsManager.Policy.canShow(requireContext())) return
		// Inflate a layout and add it to the parent ViewGroup.
		adFrame.setIsVisible(true)
		val inflater = LayoutInflater.from(requireActivity())
		// Inflated with attachToRoot false so it can be added below, after any earlier ad view is
		// cleared.
		adView = inflater.inflate(R.layout.exam_frament_native_ad, adFrame, false) as NativeAdView
		// Locate the view that will hold the headline, set its text, and use the
		// NativeAdView's headlineView property to register it.
		val headline = adView.findViewById<TextView>(R.id.adTitle)
		headline.text = nativeAd.headline
		adView.headlineView = headline

		val mediaView = adView.findViewById<MediaView>(R.id.adImage)
		// With no media content the MediaView is still registered but shows nothing.
		nativeAd.mediaContent?.let { mediaView.setMediaContent(it) }
		mediaView.setImageScaleType(ImageView.ScaleType.CENTER_INSIDE)
		adView.mediaView = mediaView

		val body = adView.findViewById<TextView>(R.id.adSubtitle1)
		body.text = nativeAd.body
		adView.bodyView = body

		val callToAction = adView.findViewById<TextView>(R.id.adButton)
		callToAction.text = nativeAd.callToAction
		adView.callToActionView = callToAction

		// Ensure that the parent view doesn't already contain an ad view.
		adFrame.removeAllViews()
		// Place the AdView into the parent.
		adFrame.addView(adView)

		// Call the NativeAdView's setNativeAd method to register the NativeAdObject.
		adView.setNativeAd(nativeAd)

	}

	override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
	): View {
		// The action string must match the one broadcast when statistics are reset, or the record
		// texts will not refresh.
		val intentFilter = IntentFilter().apply {
			addAction("statistics_reset")
		}
		// Registered on the host activity; onDestroy unregisters it from the same activity.
		requireActivity().registerReceiver(statisticsReceiver, intentFilter)

		binding = ExamFragmentBinding.inflate(inflater)
		// Hard questions and the DPS test are clickable only in the lite version; in any other
		// version both entries are hidden.
		if (AppFlavor.FeatureFlagsProvider.isLiteVersion()) {
			binding.layoutHardQuestion.setOnClickListener(this)
			binding.layoutDps.setOnClickListener(this)
		} else {
			binding.layoutHardQuestion.setIsVisible(false)
			binding.layoutDps.setIsVisible(false)
		}
		if (AppFlavor.FeatureFlagsProvider.isBackgroundWhite())
			binding.contentLayout.setBackgroundResource(R.drawable.rect_white_radius_16)
		binding.wordTv.setIsVisible(AppFlavor.FeatureFlagsProvider.isWordTvVisible())
		binding.layoutUkPracticeVideos.setIsVisible(AppFlavor.FeatureFlagsProvider.isUkVideosVisible())

		binding.layoutExam.setOnClickListener(this)
		binding.layoutMarathon.setOnClickListener(this)
		binding.layoutNonStop.setOnClickListener(this)
		binding.layoutExpress.setOnClickListener(this)
		binding.layoutUkPracticeVideos.setOnClickListener(this)
		// The description is formatted with the size of the full question list.
		binding.nonStopDescText.text = getString(R.string.form_options_paper_non_stop_desc, QuestionRepository.getAllQuestions().size)

		val root = binding.root
		// The root is passed so loadAd can find ad_frame inside this view.
		loadAd(root)
		return root
	}

	override fun onDestroy() {
		super.onDestroy()
		// unregisterReceiver throws if the receiver is not registered, and requireActivity throws
		// if the fragment is detached; both are caught and printed.
		try {
			requireActivity().unregisterReceiver(statisticsReceiver)
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The ad view belongs to the view hierarchy, so it is destroyed with the view and not with
		// the fragment.
		if (this::adView.isInitialized) {
			adView.destroy()
		}
	}

	override fun onResume() {
		super.onResume()
		// Refreshing here shows records updated by an exam screen when the user returns.
		updateTexts()
	}

	/**
	 * Each line is a label in the theme colour followed by a value in #0065C3, parsed in legacy
	 * mode. For example, in night mode with a marathon score of 42 it becomes a white label and a
	 * blue "42".
	 */
	private fun updateTexts() {
        val textColor = textColor

		val text = "<font color=$textColor >" + getString(R.string.form_options_paper_marathon_rec) + "</font> <font color=#0065C3>" +
                ExamResultStore.getMarathonScore(requireContext()) + "</font>"
        binding.marathonScoreText.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // The simulation line holds two label and value pairs, record then time, inside one HTML
        // string.
        val text2 = "<font color=$textColor >" + getString(R.string.form_options_paper_marathon_rec) +
				"</font> <font color=#0065C3>" +
                ExamResultStore.getSimulationRecord(requireContext()) +
				"</font>" +
				"<font color=$textColor > ${getString(R.string.form_options_paper_simulation_rec_time)}</font>" + " <font color=#0065C3> " +
				ExamResultStore.getSimulationTime(requireContext())+ "</font>"
		binding.simulationText.text = HtmlCompat.fromHtml(text2, HtmlCompat.FROM_HTML_MODE_LEGACY)

        val text3 = "<font color=$textColor >" + getString(R.string.form_options_paper_marathon_rec) + "</font> <font color=#0065C3>" +
                ExamResultStore.getDpsScore(requireContext()) + "</font>"
        binding.dpsScoreText.text = HtmlCompat.fromHtml(text3, HtmlCompat.FROM_HTML_MODE_LEGACY)

        val text4 = "<font color=$textColor >" + getString(R.string.form_options_paper_marathon_rec) + "</font> <font color=#0065C3>" +
                ExamResultStore.getHardQuestionsRecord(requireContext()) + "</font>"
        binding.errorsCountText.text = HtmlCompat.fromHtml(text4, HtmlCompat.FROM_HTML_MODE_LEGACY)

		// The label is formatted with FeatureToggle's question count, and the value is its
		// finished mark.
		val text5 = "<font color=$textColor>" +
                getString(R.string.form_options_paper_non_stop_rec, FeatureToggle.getQuestionCount()) +
                "</font> <font color=#0065C3>" + FeatureToggle.getNonStopFinishedMark() + "</font>"
        binding.nonStopText.text = HtmlCompat.fromHtml(text5, HtmlCompat.FROM_HTML_MODE_LEGACY)

		binding.nonStopAllText.text = getString(R.string.form_options_paper_non_stop_rec_all, QuestionRepository.getAllQuestions().size)

		// Index 3 of ExpressKnowledgeStatus labels the count returned by questionsCount(3); the
		// array needs at least four entries or this throws.
		val text6 = "<font color=$textColor >" + requireContext().resources.getStringArray(R.array.ExpressKnowledgeStatus)[3] + ":</font> <font color=#0065C3>" +
			QuestionStatsStore.get(requireContext()).questionsCount(3) + "</font>"
		binding.knowledgeStatusText.text = HtmlCompat.fromHtml(text6, HtmlCompat.FROM_HTML_MODE_LEGACY)
	}

	override fun onClick(view: View) {
		// Ids not listed here are ignored.
		when (view.id) {
			R.id.layoutExpress -> {
				Analytics.AnalyticsEvents.trackExpressOpen()
				ExpressForm.start(requireActivity())
			}
			R.id.layoutMarathon -> launchMarathon(requireActivity())
			R.id.layoutHardQuestion -> launchHardQuestions(requireActivity())
			// The cast throws ClassCastException if the host activity is not an AppCompatActivity.
			R.id.layoutExam -> MainMenuForm.startSimulation(requireActivity() as AppCompatActivity, false)
			// The fixed string is passed on as the tracking screen name to trackExamStart.
			R.id.layoutDps -> launchDpsTest(requireActivity(), "Экзамен")
			R.id.layoutUkPracticeVideos -> launchUkVideoPractice(requireActivity())
			R.id.layoutNonStop -> FeatureToggle.startNonStop(requireActivity())
		}
	}

	/**
	 * Launchers live in the companion so any activity can start these modes without this fragment.
	 */
	companion object ExamLauncher {
		fun launchHardQuestions(activity: Activity) {
			val intent = Intent(activity, RunExamForm::class.java)
			// The mode name goes under the key from Analytics.getExtraKey, and the questions under
			// "Questions".
			intent.putExtra(Analytics.getExtraKey(), ExamMode.HardQuestions.name)
			intent.putExtra("Questions", ExamQuestionsProvider.getHardQuestions())
			activity.startActivity(intent)
		}

		fun launchUkVideoPractice(activity: Activity) {
			val intent = Intent(activity, RunExamForm::class.java)
			// This mode passes a boolean flag and no question list.
			intent.putExtra("uk_vm_questions_param_name", true)
			intent.putExtra(Analytics.getExtraKey(), ExamMode.UkVideoPractice.name)
			activity.startActivity(intent)
		}

		fun launchMarathon(activity: Activity) {
			val items = ExamQuestionsProvider.getMarathonQuestions()
			// An empty marathon list shows CommonError and starts nothing.
			if (items.isEmpty()) {
				Toast.makeText(activity, R.string.CommonError, Toast.LENGTH_SHORT).show()
				return
			}

			val intent = Intent(activity, RunExamForm::class.java)
			intent.putExtra("Questions", items)
			intent.putExtra(Analytics.getExtraKey(), ExamMode.Marathon.name)
			activity.startActivity(intent)
		}

		fun launchDpsTest(activity: Activity?, trackingScreen: String) {
			// With a null activity nothing happens and nothing is tracked.
			if (activity == null) return
			val items: ArrayList<KoapQuestionItem>? = ExamQuestionsProvider.getDpsQuestions(activity.applicationContext)
			// A null or empty list shows a long failure toast before tracking, so failed opens are
			// not counted as starts.
			if (items.isNullOrEmpty()) {
				Toast.makeText(activity, R.string.DPSTesterFailOpen, Toast.LENGTH_LONG).show()
				return
			}

			Analytics.AnalyticsEvents.trackExamStart(trackingScreen)
			// The intent is built with the application context but started from the activity; the
			// items must be Parcelable to travel as the "dps_test_questions" extra.
			val intent = Intent(activity.applicationContext, ActivityDpsTest::class.java)
			intent.putParcelableArrayListExtra("dps_test_questions", items)
			activity.startActivity(intent)
		}
	}


}
