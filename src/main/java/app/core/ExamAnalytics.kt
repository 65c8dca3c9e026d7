/*
 * Gathers the app's analytics calls in one singleton and sends each one to two places: an
 * ExamBackend that init creates, and Firebase Analytics. Every public log method builds a
 * parameter map and passes it to logEvent2. Counters go through increaseCounter, and user
 * properties go through setUserStringProperty or setUserIntProperty. The backend stays null until
 * init runs, so earlier calls reach only Firebase and the debug log, and counters made before then
 * are lost. A shared currentScreen records where the user came from; trackScreenName writes it,
 * and the screen-opened methods read it or reset it.
 */
package app.core

import android.app.Application
import android.os.Bundle
import com.google.firebase.Firebase
import com.google.firebase.analytics.ParametersBuilder
import com.google.firebase.analytics.analytics
import java.util.Calendar
import java.util.TimeZone

object ExamAnalytics {
    /**
     * Null until init runs. Every backend call uses a safe call, so it is skipped without error
     * before then.
     */
    private var backend: ExamBackend? = null

    /** The object itself, for the callers that reach it as `ExamAnalytics.instance`. */
    val instance: ExamAnalytics get() = this
    
    /**
     * Only the first call creates the backend. Later calls return at once and keep the first
     * userId, deviceId and debug flag, even if the new ones differ.
     */
    fun init(app: Application, userId: String, deviceId: String, debug: Boolean) {
        if (initialized) {
            return
        }
        
        // The flag is set before create runs, so if create throws, later init calls still return
        // early and the backend stays null.
        initialized = true
        backend = ExamBackend.create(app, userId, deviceId, debug)
    }

    /**
     * Keeps currentScreen, which later events report as their "from" value, and bumps counters for
     * the two results buttons.
     */
    fun trackScreenName(screenName: String) {
        var screen = screenName
        
        // These counters fire on every call with these names, even when the welcome branch below
        // keeps the screen from being stored.
        if (screenName == "results_solve_again") {
            ExamAnalytics.increaseCounter("solve_again", 1)
        }
        
        if (screenName == "results_next") {
            ExamAnalytics.increaseCounter("next_test", 1)
        }

        // The first two branches leave currentScreen as it is. The listed names never overwrite
        // it, and "welcome" stays until consumeScreenName resets it to "none".
        if (listOf("choose_test", "browser", "test").contains(screenName)) {
            // these screens do not replace the current one
        } else if (currentScreen == "welcome") {
            // the welcome screen is kept until it is consumed
        } else {
            // Keeps the more specific results entry. With currentScreen "results_next", tracking
            // "results" stores "results_next" again instead of "results".
            if (listOf("results_next", "results_solve_again").contains(currentScreen) && screenName == "results"){
                screen = currentScreen
            }

            currentScreen = screen
        }
    }

    fun logGuideCheckboxClicked(name: String, version: String) {
        logEvent2(
            "Guide / Popup checkbox clicked",
            hashMapOf("name" to name, "version" to version)
        )
    }

    fun logSettingsWriteToUsClicked() {
        logEvent2("Settings screen / Write to us clicked", null)
        // The event is logged first and the writed_to_support counter is bumped second. Before
        // init, the counter reaches only the debug log.
        ExamAnalytics.incrementWroteToSupport()
    }

    fun logGuideOpened(version: String) {
        // Consumes the stored screen, so the next reader sees "none" unless trackScreenName runs
        // in between.
        logEvent2(
            "Guide screen opened",
            hashMapOf("from" to ExamAnalytics.consumeScreenName(), "version" to version)
        )
    }

    fun logStateClicked(name: String) {
        logEvent2(
            "State / State clicked",
            hashMapOf("name" to name)
        )
    }

    fun logHazardsExam(from: String) {
        logEvent2(
            "Hazards screen / Hazards exam",
            hashMapOf("from" to from)
        )
    }

    /**
     * screenName is sent as chapter. The caller supplies from, so currentScreen is not read here.
     */
    fun logStatisticsOpened(from: String, screenName: String) {
        logEvent2(
            "Statistics screen opened",
            hashMapOf("chapter" to screenName, "from" to from)
        )
    }

    fun logHazardsPractice(from: String) {
        logEvent2(
            "Hazards screen / Hazards practice",
            hashMapOf("from" to from)
        )
    }

    fun logTestsSettingsOpened() {
        logEvent2("Settings screen / Tests settings screen opened", null)
    }

    /**
     * The caller's map is passed on as it is. Only its Long, Double, String and Bundle values
     * reach Firebase; see logEvent2.
     */
    fun logHazardsResultsOpened(hashMap: HashMap<String, Any>) {
        logEvent2(
            "Hazards screen / Results screen opened",
            hashMap
        )
    }

    fun logAutoPronunciationToggled(state: Boolean, typeOfTest: String) {
        logEvent2(
            "Questions / Auto pronunciation button clicked",
            hashMapOf("type_of_test" to typeOfTest, "switched_to" to AppUtils.onOff(state))
        )
    }

    fun logHazardsReview(type: String) {
        logEvent2(
            "Hazards screen / Hazards review",
            hashMapOf("type" to type)
        )
    }

    fun logConfirmQuittingToggled(state: Boolean) {
        logEvent2(
            "Settings screen / Confirm quitting test toggle clicked",
            hashMapOf("confirm_quitting_test_toggle" to AppUtils.onOff(state))
        )
    }

    fun logHazardsInfoClicked() {
        logEvent2("Hazards screen / Info", null)
    }

    fun logExplainErrorsToggled(state: Boolean) {
        logEvent2(
            "Settings screen / Explain errors toggle switch clicked",
            hashMapOf("explain_errors" to AppUtils.onOff(state))
        )
    }

    fun logHazardsOpened(from: String, tab: String) {
        logEvent2(
            "Hazards screen / Hazards opened",
            hashMapOf("from" to from, "tab" to tab)
        )
    }

    fun logMixAnswerVariantsToggled(state: Boolean) {
        logEvent2(
            "Settings screen / Mix answer variants toggle switch clicked",
            hashMapOf("mix_answer_variants" to AppUtils.onOff(state))
        )
    }

    fun logHighwayCodeChapterOpened(chapter: String) {
        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        // Reads currentScreen without consuming it, so the value stays there for a later
        // consumeScreenName. The lite flavor logs nothing.
        logEvent2(
            "HighwayCode screen / HighwayCode chapter opened",
            hashMapOf("from" to currentScreen, "chapter" to chapter)
        )
    }

    fun logShowHintsToggled(state: Boolean) {
        logEvent2(
            "Settings screen / Show hints toggle switch clicked",
            hashMapOf("show_hints" to AppUtils.onOff(state))
        )
    }

    fun logHighwayCodeContentOpened() {
        if (FlavorSelector.isLiteFlavor()) {
            return
        }
        logEvent2(
            "HighwayCode screen / HighwayCode content opened",
            hashMapOf("from" to currentScreen)
        )
    }

    fun logSystemThemeToggled(state: Boolean) {
        // The double space before the slash gives the Firebase name
        // Settings_screen___Use_system_theme_toggle_switch_clicked, with three underscores,
        // because " / " is replaced before the other spaces.
        logEvent2(
            "Settings screen  / Use system theme toggle switch clicked",
            hashMapOf("toggle_switch" to AppUtils.onOff(state))
        )
    }

    fun logInsuranceButtonClicked(version: String, source: String) {
        logEvent2(
            "Insurance button clicked",
            hashMapOf("version" to version, "source" to source)
        )
    }

    fun logThemeScreenOpened() {
        logEvent2("Settings screen / Theme screen opened", null)
    }

    fun logLaunchFirstTime() {
        logEvent2("Launch first time", null)
    }

    fun logLightDarkToggled(state: Boolean) {
        // true is sent as "light" and false as "dark".
        logEvent2(
            "Settings screen / Light or Dark checkbox clicked", hashMapOf("theme" to if (state) {
                "light"
            } else {
                "dark"
            }
                    )
        )
    }

    /**
     * days_before_exam is added only when plan is true. It is an Int, so logEvent2 sends it to the
     * backend but leaves it out of the Firebase parameters.
     */
    fun logLearningPlanOpened(from: String, plan: Boolean, planStateName: String, plan_daily_goal: Boolean, plan_days_before_exam: Int) {
        logEvent2(
            "Learning plan screen opened",
            if (!plan) {
                //No plan
                hashMapOf(
                    "from" to from,
                    "plan_state" to planStateName,
                    "plan_daily_goal" to if (plan_daily_goal) { "complete" } else { "not_complete"}
                )
            } else {
                hashMapOf(
                    "from" to from,
                    "plan_state" to planStateName,
                    "plan_daily_goal" to if (plan_daily_goal) { "complete" } else { "not_complete" },
                    "days_before_exam" to plan_days_before_exam
                )
            }
        )
    }

    fun logFreeTrialClicked(from: String, subscriptionAfter: String) {
        logEvent2(
            "Trial / Free trial clicked",
            hashMapOf("from" to from, "subscription_after" to subscriptionAfter)
        )
    }

    fun logLearningOpened(screenName: String) {
        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2(
            "Learning screen / Learning opened",
            hashMapOf("chapter" to screenName)
        )
    }

    fun logTrialScreenOpened(from: String) {
        logEvent2(
            "Trial screen opened",
            hashMapOf("from" to from)
        )
    }

    fun logMainScreenOpened() {
        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2("Main screen / Main screen opened", null)
    }

    fun logFreeTrialStarted(from: String, subscriptionAfter: String) {
        logEvent2(
            "Trial / Free trial started",
            hashMapOf("from" to from, "subscription_after" to subscriptionAfter)
        )
    }

    fun logReviewButtonClicked() {
        logEvent2("Review button / Review button clicked", null)
    }

    /**
     * Sets a user property rather than logging an event. Firebase receives the name AB_test
     * because setUserStringProperty replaces hyphens.
     */
    fun logAbTest(variationName: String) {
        setUserStringProperty("AB-test", variationName)
    }

    fun logReviewCrossClicked() {
        logEvent2("Review button / Cross clicked", null)
    }

    fun logReviewButtonShown() {
        logEvent2("Review button / Review button showed on main screen", null)
    }

    fun logShareTabClicked() {
        logEvent2("Main screen / Share tab clicked", null)
    }

    fun logNotificationSettingsOpened() {
        logEvent2("Settings screen / Notification settings screen opened", null)
    }

    /**
     * true is sent as "enabled" and false as "disabled", rather than through onOff.
     */
    fun logNotificationsToggled(enabled: Boolean) {
        logEvent2(
            "Settings screen / I want to receive my notifications toggle switch clicked",
            hashMapOf(
                "state" to if (enabled) {
                    "enabled"
                } else {
                    "disabled"
                }
            )
        )
    }

    fun logDownloadComplete() {
        logEvent2("Offline mode / Download complete", null)
    }

    fun logDownloadStarted() {
        logEvent2("Offline mode / Download started", null)
    }

    fun logOnboardingSkipped() {
        logEvent2("Onboarding / Skipped by deeplink", null)
    }

    fun logWelcomeScreenOpened() {
        logEvent2("Onboarding / Welcome screen opened", null)
    }

    fun logExpressModeOpened(from: String) {
        // This name has no " / ", so Firebase receives Express_mode/_Express_mode_screen_opened
        // with the slash kept.
        logEvent2(
            "Express mode/ Express mode screen opened",
            hashMapOf("from" to from)
        )
    }

    /**
     * days_after_exam is an Int, so Firebase gets only the passed value. The trailing space in the
     * name becomes a trailing underscore in the Firebase name.
     */
    fun logExamPassedAnswered(days_after_exam: Int, passed: Boolean) {
        logEvent2(
            "Plan / Question passed the exam answered ",
            hashMapOf("days_after_exam" to days_after_exam, "passed" to AppUtils.yesNo(passed))
        )
        // Only a "not passed" answer bumps exam_failed. A pass leaves the counters unchanged.
        if (!passed) {
            ExamAnalytics.increaseCounter("exam_failed", 1)
        }
    }

    fun logExamPassedShown(days_after_exam: Int) {
        logEvent2(
            "Plan / Question passed the exam shown",
            hashMapOf("days_after_exam" to days_after_exam)
        )
    }

    fun incrementShowHint() {
        ExamAnalytics.increaseCounter("show_hint", 1)
    }

    fun logResetProgressScreen(chose: Boolean) {
        logEvent2(
            "Plan setup / Reset progress screen",
            hashMapOf("answer" to if (chose) {
                "reset"
            } else {
                "keep"
            })
        )
    }

    fun incrementProfileNameChange() {
        ExamAnalytics.increaseCounter("profile_name_change", 1)
    }

    /**
     * As in logLearningPlanOpened, days_before_exam is added only for an active plan, and because
     * it is an Int it reaches only the backend.
     */
    fun logPlanDateSelectionOpened(from: String, plan: Boolean, planStateName: String, plan_days_before_exam: Int) {
        logEvent2(
            "Plan setup / Date selection screen opened",
            if (!plan) {
                //No plan
                hashMapOf(
                    "from" to from,
                    "plan_state" to planStateName,
                )
            } else {
                hashMapOf(
                    "from" to from,
                    "plan_state" to planStateName,
                    "days_before_exam" to plan_days_before_exam
                )
            }
        )
    }

    fun incrementDailyGoalsCompleted() {
        ExamAnalytics.increaseCounter("plan_daily_goals_completed", 1)
    }

    fun logPlanLandingOpened(from: String) {
        logEvent2(
            "Plan setup / Landing screen opened",
            hashMapOf("from" to from)
        )
    }

    fun incrementPlanSetupCount() {
        ExamAnalytics.increaseCounter("plan_setup_count", 1)
    }

    fun logProfileEditOpened() {
        logEvent2("Profile / Edit screen opened", null)
    }

    fun incrementRightAnswers() {
        ExamAnalytics.increaseCounter("right_answers", 1)
    }

    fun logProfileRateClicked() {
        logEvent2("Profile / Rate button clicked", null)
    }

    fun incrementResetStatCount() {
        ExamAnalytics.increaseCounter("reset_stat_count", 1)
    }

    fun logProfileNameChangeClicked() {
        logEvent2("Profile / Name change", null)
        // One click logs the event and also bumps profile_name_change through
        // incrementProfileNameChange.
        ExamAnalytics.incrementProfileNameChange()
    }

    fun incrementWroteToSupport() {
        ExamAnalytics.increaseCounter("writed_to_support", 1)
    }

    fun logProfileShareClicked() {
        logEvent2("Profile / Share button clicked", null)
    }

    fun incrementWrongAnswers() {
        ExamAnalytics.increaseCounter("wrong_answers", 1)
    }

    fun logProgressResetPopupShown(from: String, yesNo: Boolean) {
        logEvent2(
            "Progress reset popup shown",
            hashMapOf("from" to from, "reset" to AppUtils.yesNo(yesNo))
        )
    }

    fun logPurchaseBuyClicked(from: String, purchaseType: String) {
        logEvent2(
            "Purchase / Buy for clicked",
            hashMapOf("from" to from, "purchase_type" to purchaseType)
        )
    }

    /**
     * duration is an Int, so Firebase gets this event with no parameters, while the backend gets
     * the full map.
     */
    fun logAdsCloseClicked(duration: Int) {
        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2(
            "Ads / Ads close clicked",
            hashMapOf("duration" to duration)
        )
    }

    fun logPurchaseFailed(from: String, reason: String) {
        logEvent2(
            "Purchase / Purchase failed",
            hashMapOf("from" to from, "reason" to reason)
        )
    }

    fun logAdsWatched() {
        // The counter is bumped before the event, and neither step depends on the flavor.
        ExamAnalytics.increaseCounter("ads_watched", 1)
        logEvent2("Ads showed", null)
    }

    fun logRestorePurchasesClicked(from: String) {
        logEvent2(
            "Purchase / Restore purchases clicked",
            hashMapOf("from" to from)
        )
    }

    fun logFavoritesToggled(saved: Boolean, typeOfTest: String) {
        logEvent2(
            "Questions / Favorites icon clicked",
            hashMapOf("type_of_test" to typeOfTest, "action" to if (saved) "save" else "remove")
        )
    }

    fun logCanceledTestResults(answers: Int, show_hint: Int, answers_right: Int, answers_wrong: Int, time: Int, typeOfTest: String) {
        // The time counter is increased before the lite-flavor check, so lite builds still add to
        // it while skipping the event.
        ExamAnalytics.increaseCounter("time", time)

        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2(
            "Questions / Inner results of canceled test",
            hashMapOf(
                "type_of_test" to typeOfTest,
                "show_hint" to show_hint,
                "answers" to answers,
                "answers_wrong" to answers_wrong,
                "answers_right" to answers_right,
                "time" to time,
            )
        )
    }

    /**
     * has_purchases is a Boolean, which logEvent2 does not forward to Firebase, so Firebase sees
     * only from.
     */
    fun logRestorePurchasesComplete(from: String, has_purchases: Boolean) {
        logEvent2(
            "Purchase / Restore purchases complete",
            hashMapOf("from" to from, "has_purchases" to has_purchases)
        )
    }

    fun logRestorePurchasesFailed(from: String, reason: String) {
        logEvent2(
            "Purchase / Restore purchases failed",
            hashMapOf("from" to from, "reason" to reason)
        )
    }

    fun logCustDevBannerAnswered(id: Int, answer: String) {
        // id is an Int and is dropped for Firebase, but answer carries it as a prefix: id 3 with
        // answer "yes" gives "3/yes".
        logEvent2(
            "CustDev results banner answer clicked",
            hashMapOf("id" to id, "answer" to "$id/$answer")
        )
    }

    fun logPurchaseScreenOpened(from: String) {
        // An onboarding open logs its own event with no parameters, instead of Purchase screen
        // opened with a from value.
        if (from == "onboarding") {
            logEvent2("Onboarding / Purchase screen", null)
        } else {
            logEvent2(
                "Purchase screen opened",
                hashMapOf("from" to from)
            )
        }
    }

    fun logCustDevMainBannerClicked(id: Int) {
        logEvent2(
            "CustDev main banner clicked",
            hashMapOf("id" to id)
        )
    }

    /**
     * canceled true is reported as purchaseFrom "web_view", and false as "native".
     */
    fun logPurchaseCompleted(from: String, productId: String, purchaseType: String, canceled: Boolean) {
        logEvent2(
            "Purchase / Purchase was complete",
            hashMapOf(
                "from" to from,
                "productId" to productId,
                "purchaseType" to purchaseType,
                "purchaseFrom" to if (canceled) {
                    "web_view"
                } else {
                    "native"
                }
            )
        )
    }

    /**
     * Builds the same map as logLearningPlanOpened under a different event name.
     */
    fun logDailyStreakOpened(from: String, plan: Boolean, planStateName: String, plan_daily_goal: Boolean, plan_days_before_exam: Int) {
        logEvent2(
            "Daily streak screen opened",
            if (!plan) {
                //No plan
                hashMapOf(
                    "from" to from,
                    "plan_state" to planStateName,
                    "plan_daily_goal" to if (plan_daily_goal) "complete" else "not_complete"
                )
            } else {
                hashMapOf(
                    "from" to from,
                    "plan_state" to planStateName,
                    "plan_daily_goal" to if (plan_daily_goal) "complete" else "not_complete",
                    "days_before_exam" to plan_days_before_exam
                )
            }
        )
    }

    fun logPurchaseTypeClicked(from: String, purchaseType: String) {
        logEvent2(
            "Purchase / Type of purchase clicked",
            hashMapOf("from" to from, "purchase_type" to purchaseType)
        )
    }

    fun logDrivingPracticeClicked(version: String) {
        logEvent2(
            "DrivingPractice button clicked",
            hashMapOf("version" to version)
        )
    }

    fun logPushRequestOpened(from: String, yesNo: Boolean) {
        logEvent2(
            "Push request screen opened",
            hashMapOf("from" to from, "granted" to AppUtils.yesNo(yesNo))
        )
    }

    fun logEmailSaved() {
        logEvent2("Onboarding / Email saved", null)
    }

    fun logStopTrainingOpened(answer: String, typeOfTest: String) {
        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2(
            "Questions / Stop the training opened",
            hashMapOf("type_of_test" to typeOfTest, "answers" to answer)
        )
    }

    fun logEmailScreenOpened() {
        logEvent2("Onboarding / Email screen opened", null)
    }

    fun logQuestionsOpened(typeOfTest: String) {
        // Returning before consumeScreenName means lite builds never reset currentScreen here, so
        // it keeps whatever trackScreenName stored.
        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2(
            "Questions screen opened",
            hashMapOf("from" to ExamAnalytics.consumeScreenName(), "type_of_test" to typeOfTest)
        )
    }

    fun logQuizWelcomeOpened(from: String) {
        logEvent2(
            "Quiz mode / Welcome screen opened",
            hashMapOf("from" to from)
        )
    }

    fun logRatingSent() {
        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2("Rating screen / Rating sent", null)
    }

    fun logExamExploreOpened(answer: String) {
        logEvent2(
            "Exam passed / Explore screen",
            hashMapOf("answer" to answer)
        )
    }

    fun logResultsScreenOpened(answers: Int, show_hint: Int, answers_right: Int, answers_wrong: Int, time: Int, typeOfTest: String) {
        // As in logCanceledTestResults, time is counted even in the lite flavor, before the early
        // return.
        ExamAnalytics.increaseCounter("time", time)

        if (FlavorSelector.isLiteFlavor()) {
            return
        }

        logEvent2(
            "Questions / Results screen opened",
            hashMapOf(
                "type_of_test" to typeOfTest,
                "show_hint" to show_hint,
                "answers" to answers,
                "answers_wrong" to answers_wrong,
                "answers_right" to answers_right,
                "time" to time,
            )
        )
    }

    fun logGuideScreenCheckbox(name: String, version: String) {
        logEvent2(
            "Guide / Guide screen checkbox clicked",
            hashMapOf("name" to name, "version" to version)
        )
    }

    fun logSettingsOpened() {
        logEvent2("Settings screen opened", null)
    }

    fun logGuidePointClicked(name: String, version: String) {
        logEvent2(
            "Guide / Point clicked",
            hashMapOf("name" to name, "version" to version)
        )
    }

    fun logSettingsPrivacyPolicyClicked() {
        logEvent2("Settings screen / Privacy policy clicked", null)
    }


    //USER ATTRIBUTES
    fun setConfirmQuittingTest(enabled: Boolean) {
        // These setters only set user properties and log no events. AppUtils.onOff supplies the
        // text value that both sinks receive.
        ExamAnalytics.setUserStringProperty("confirm_quitting_test_toggle", AppUtils.onOff(enabled))
    }

    fun setMixAnswerVariants(enabled: Boolean) {
        ExamAnalytics.setUserStringProperty("mix_answer_variants", AppUtils.onOff(enabled))
    }

    fun setExplainErrors(enabled: Boolean) {
        ExamAnalytics.setUserStringProperty("explain_errors", AppUtils.onOff(enabled))
    }

    fun setConfirmAnswers(enabled: Boolean) {
        ExamAnalytics.setUserStringProperty("confirm_answers", AppUtils.onOff(enabled))
    }

    fun setAutoPronunciation(enabled: Boolean) {
        ExamAnalytics.setUserStringProperty("auto_pronunciation", AppUtils.onOff(enabled))
    }

    fun setShowHints(enabled: Boolean) {
        ExamAnalytics.setUserStringProperty("show_hints", AppUtils.onOff(enabled))
    }

    fun setInstallSource(installSource: String) {
        ExamAnalytics.setUserStringProperty("install_source", installSource)
    }

    fun setDatabaseState(stateName: String) {
        ExamAnalytics.setUserStringProperty("database", stateName)
    }

    fun setPushPermission(permission: Boolean) {
        // Uses toString, so the value is "true" or "false", unlike the onOff-based setters above.
        ExamAnalytics.setUserStringProperty("push_permission", permission.toString())
    }

    fun setPaid(paid: Boolean) {
        ExamAnalytics.setUserStringProperty("paid", paid.toString())
    }

    fun setCohortProperties() {
        // Reads the date in the device's default time zone at the moment of the call. Each call
        // overwrites all four cohort properties with that date.
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        ExamAnalytics.setUserIntProperty("cohort_day", calendar.get(Calendar.DAY_OF_YEAR))
        // WEEK_OF_YEAR follows the default locale's first-day-of-week and minimal-days rules, so
        // the same date can give different week numbers on different devices.
        ExamAnalytics.setUserIntProperty("cohort_week", calendar.get(Calendar.WEEK_OF_YEAR))
        // Calendar.MONTH counts from zero, so adding 1 gives 1 to 12. On 3 February, cohort_day is
        // 34 and cohort_month is 2.
        ExamAnalytics.setUserIntProperty("cohort_month", calendar.get(Calendar.MONTH) + 1)
        ExamAnalytics.setUserIntProperty("cohort_year", calendar.get(Calendar.YEAR))
    }

    fun setColorScheme(id: Int) {
        ExamAnalytics.setUserIntProperty("color_scheme", id)
    }

    fun setFavoritesCount(count: Int) {
        ExamAnalytics.setUserIntProperty("favorites_count", count)
    }

    /**
     * Writes two separate properties: the percentage first, then the solved count.
     */
    fun setHazardProgress(persent: Int, answers: Int) {
        ExamAnalytics.setUserIntProperty("hazard_progress", persent)
        ExamAnalytics.setUserIntProperty("hazard_solved", answers)
    }

    fun setDaysFromStart(days: Int) {
        ExamAnalytics.setUserIntProperty("days_from_start", days)
    }

    fun setChecklistProgress(checklistProgress: Int) {
        ExamAnalytics.setUserIntProperty("checklist_progress", checklistProgress)
    }

    fun setPercentSolved(passed: Int) {
        ExamAnalytics.setUserIntProperty("percent_solved", passed)
    }

    /**
     * This method and the next set user properties, not events, and each call replaces the
     * previous value.
     */
    fun logPlanGoalEnter(days_before_exam: Int) {
        ExamAnalytics.setUserIntProperty("plan_goal_days_first_time", days_before_exam)
    }

    fun logPlanGoalExit(days_before_exam: Int) {
        ExamAnalytics.setUserIntProperty("plan_days_before_exam", days_before_exam)
    }

    fun logPlanChanged(planStateName: String) {
        ExamAnalytics.setUserStringProperty("plan_state", planStateName)
    }

    private var currentScreen: String = "none"

    // returns the last tracked screen and resets it
    fun consumeScreenName(): String {
        val screenName = currentScreen
        // Resetting to "none" also releases a stored "welcome", which trackScreenName otherwise
        // never replaces.
        currentScreen = "none"
        return screenName
    }

    /**
     * init sets this once and nothing clears it.
     */
    private var initialized = false

    /**
     * Counters go only to the backend; Firebase gets nothing. Before init, only the debug log sees
     * the call.
     */
    fun increaseCounter(name: String, value: Int) {
        Logger2.d("Exam Analytics: increasing attr $name by $value")
        backend?.increase(name, value)
    }

    fun setUserStringProperty(name: String, value: String) {
        Logger2.d("Exam Analytics: setting attr $name to $value")
        backend?.setStringProperty(name, value)
        // Hyphens become underscores for Firebase only. The backend keeps the original name, so
        // "AB-test" is stored under two spellings.
        Firebase.analytics.setUserProperty(name.replace("-", "_"), value)
    }

    fun setUserIntProperty(name: String, value: Int) {
        Logger2.d("Exam Analytics: setting attr $name to $value")
        backend?.setIntProperty(name, value)
        // Firebase user properties take strings, so the number is sent as its decimal text; for
        // example, 34 becomes "34".
        Firebase.analytics.setUserProperty(name.replace("-", "_"), value.toString())
    }

    /**
     * Every event method ends here. A null or empty map logs only the name; otherwise both sinks
     * also get the parameters.
     */
    fun logEvent2(name: String, props: HashMap<String, Any>? = null) {
        // The map is printed as key:value pairs; a null map prints as null.
        Logger2.d("Exam Analytics: $name \n" + "Params - ${props?.map { "${it.key}:${it.value}" }}")
        
        if (props == null || props.isEmpty()) {
            backend?.logEventName(name)
            // Firebase names replace " / " first and then the other spaces, so "Settings screen /
            // Write to us clicked" becomes Settings_screen__Write_to_us_clicked.
            Firebase.analytics.logEvent(
                name.replace(" / ", "__").replace(" ", "_"),
                null
            )
        } else {
            // The backend gets the whole map, including value types that the Firebase bundle below
            // leaves out.
            backend?.logEvent(name, props)
            Firebase.analytics.logEvent(
                name.replace(" / ", "__").replace(" ", "_"), ParametersBuilder().also {
                    // Only Long, Double, String and Bundle values are copied. Kotlin Int and
                    // Boolean values are boxed as Integer and Boolean, match none of these checks,
                    // and are left out of the Firebase bundle, while the backend still receives
                    // them.
                    props.forEach { entry ->
                        if (entry.value is Long) it.param(entry.key, (entry.value as Long))
                        if (entry.value is Double) it.param(entry.key, (entry.value as Double))
                        if (entry.value is String) it.param(entry.key, (entry.value as String))
                        if (entry.value is Bundle) it.param(entry.key, (entry.value as Bundle))
                    }
                }.bundle
            )
        }
    }
}
