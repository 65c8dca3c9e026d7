/*
 * Defines the closed set of test modes as a polymorphic serializable hierarchy. Each variant
 * fixes, at construction, whether right answers show, whether hints are available, its top-bar
 * settings, whether questions can be changed, its analytics name and whether leaderboard points
 * are sent automatically. Most variants are singleton objects, so their mutable fields (hasHints,
 * topBarSettings, analyticsName) are shared by every holder of that object; AnswersReview is the
 * one class, and it wraps another mode. Flavor checks run once, when a mode object is first
 * initialized, not on each read.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each subtype's SerialName is the discriminator written into serialized data, so renaming one
 * stops previously stored values from decoding to that mode.
 */
@Serializable
@SerialName("com.exam.data.test.modes.TestMode")
sealed class TestMode(
    /**
     * Показывать правильные ответы
     */
    val showRightAnswers: Boolean,

    /**
     * Есть ли доступ к подсказкам
     */
    var hasHints: Boolean,

    /**
     * Настройки верхней панели
     */
    var topBarSettings: TopBarSettings,

    /**
     * Можно ли изменить вопрос
     */
    val canChangeQuestion: Boolean,

    var analyticsName: String,

    /**
     * Автоматически отправлять очки в таблицу лидеров
     */
    val autoSendLeaderboardPoints: Boolean,
) {
    /** A mode whose questions can be changed lets a question stay unanswered: the test goes on to the next unanswered one. */
    fun canSkipQuestions() = canChangeQuestion

    /**
     * hasHints is the negation of the USA-flavor check, so hints are off in that flavor; most
     * modes below repeat this pattern.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Common")
    data object CommonMode : TestMode(
        true, !FlavorSelector.isUsaFlavor(),
        TopBarSettings(true, false, false, true),
        canChangeQuestion = true, analyticsName = "tests", autoSendLeaderboardPoints = true
    )

    /**
     * Positional arguments follow the base constructor order: showRightAnswers, hasHints,
     * topBarSettings, canChangeQuestion, analyticsName, autoSendLeaderboardPoints.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Express")
    data object ExpressMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "express_mode", true)

    /**
     * Параметры сессии берутся из SessionLimits, только если заданы обе политики
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Exam")
    data object ExamMode : TestMode(
        false, false,
        TopBarSettings(true, false, true, false) {
            /**
             * Both policies must be non-null; if either is missing, the lambda returns null. The
             * lambda reads SessionLimits each time it runs, so changes to those limits made after
             * ExamMode is initialized are still seen.
             */
            if (SessionLimits.reminderPolicy != null && SessionLimits.timeoutPolicy != null) {
                SessionConfig(
                    SessionLimits.reminderPolicy!!,
                    SessionLimits.timeoutPolicy!!,
                    SessionLimits.warningSeconds,
                    SessionLimits.criticalSeconds,
                    false
                )
            } else {
                // Without a session config the exam keeps its other settings; its
                // canChangeQuestion, below, is true only in the lite or premium flavor.
                null
            }
        },
        canChangeQuestion = (FlavorSelector.isLiteFlavor() || FlavorSelector.isPremiumFlavor()), analyticsName = "exam", autoSendLeaderboardPoints = true
    )

    /**
     * Each instance carries its own copy of the mutable base fields, unlike the singleton modes.
     * originalTestMode is serialized polymorphically with its own discriminator, so it may itself
     * be another AnswersReview.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.AnswersReview")
    data class AnswersReview(
        val originalTestMode: TestMode,
    ) : TestMode(
        true, !FlavorSelector.isUsaFlavor(),
        TopBarSettings(true, true, false, true),
        canChangeQuestion = true, analyticsName = "tests_answers", autoSendLeaderboardPoints = true
    )

    /**
     * Unlike ExamMode, this session config is built from fixed literals and never depends on
     * SessionLimits. With canChangeQuestion false, canSkipQuestions returns false.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Quiz")
    data object QuizMode : TestMode(
        false, false,
        TopBarSettings(true, false, true, true) { SessionConfig(ReminderPolicy.Timed(false), TimerDuration.Defined(45), 10, 10, true) },
        canChangeQuestion = false, analyticsName = "quiz", autoSendLeaderboardPoints = false
    )

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Updated")
    data object UpdatedMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "updated", true)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.MyErrors")
    data object MyErrorsMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "all_mistakes", true)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Favorites")
    data object FavoritesMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "favorites", true)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Theme")
    data object ThemeMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "topics", true)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Hard")
    data object HardMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "hard", true)

    /**
     * Shares the "topics" analytics name with ThemeMode, so this field alone cannot tell the two
     * apart.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.ThemePart")
    data object ThemePartMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "topics", true)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Filter")
    data object FilterMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "filter", true)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.NonStop")
    data object NonStopMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, true, true), true, "non-stop", true)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Onboarding")
    data object OnboardingMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(false, true, false, true), true, "onboarding", true)

    /**
     * Hints are off in every flavor here, rather than following the USA-flavor check.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.InternalExam")
    data object InternalExamMode : TestMode(true, false, TopBarSettings(true, false, true, true), true, "custom_exam", true)

    /**
     * Like QuizMode, it always builds a fixed session config and disallows changing or skipping
     * questions, but it keeps flavor-dependent hints and auto-sent leaderboard points.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.Marathon")
    data object MarathonMode : TestMode(
        true, !FlavorSelector.isUsaFlavor(),
        TopBarSettings(true, false, true, false) { SessionConfig(ReminderPolicy.Timed(true), TimerDuration.Defined(35), 10, 10, true) },
        canChangeQuestion = false, analyticsName = "marathon", autoSendLeaderboardPoints = true
    )

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.UkVideos")
    data object UkVideosMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "practice_video", true)

    /**
     * Every Boolean of the base constructor is false here: no right answers, hints, question
     * changes or automatic leaderboard points.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.HazardPerceptionClip")
    data object HazardPerceptionClipMode : TestMode(false, false, TopBarSettings(true, false, false, false), false, "hazard_perception_clip", false)

    /**
     * Differs from the clip mode only in the fourth TopBarSettings argument and in its analytics
     * name.
     */
    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.HazardPerceptionExam")
    data object HazardPerceptionExamMode : TestMode(false, false, TopBarSettings(true, false, false, true), false, "hazard_perception_exam", false)

    @Serializable
    @SerialName("com.exam.data.test.modes.TestMode.ThemeMistakes")
    data object ThemeMistakesMode : TestMode(true, !FlavorSelector.isUsaFlavor(), TopBarSettings(true, false, false, true), true, "topics_mistakes", true)
}
