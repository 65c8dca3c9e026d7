/*
 * Builds a sealed family of immutable data classes, so callers can branch over a finished test's
 * kind with an exhaustive when and compare or copy results by value. Every kind takes the same
 * seven shared values as constructor properties. The exam, express, marathon, quiz and both
 * hazard-perception kinds add fields of their own. The hazard kinds also have fixed getters, which
 * are not constructor properties and so take no part in equals, hashCode or copy.
 */
package app.core

/**
 * The outcome of a finished test, one kind per test mode (TestResultFactory builds it): whether it
 * was passed ([hasExplanation]), the question counts, the seconds spent and the mode's analytics
 * name; some kinds carry what their result screen shows besides.
 */
sealed class TestModeResult {
    /**
     * These seven are abstract, with no default, so each kind must override all of them in its
     * constructor; a new kind that leaves one out does not compile.
     */
    abstract val hasExplanation: Boolean
    abstract val questionsCount: Int
    /**
     * Nothing here ties correctCount and incorrectCount to questionsCount or to each other, so
     * whoever builds a result has to keep them consistent.
     */
    abstract val correctCount: Int
    abstract val incorrectCount: Int
    /**
     * elapsedSeconds and allSeconds are plain Ints with no check between them or against
     * negatives; any comparison of the two is up to the caller.
     */
    abstract val elapsedSeconds: Int
    /**
     * The analytics name is a value set on each instance, not a constant of each kind, so the
     * constructor's caller decides what is reported.
     */
    abstract val analyticsModeName: String
    abstract val allSeconds: Int

    /**
     * This kind and the twelve below it up to UpdatedModeResult have identical fields and differ
     * only in class. Generated equals checks the class, so a CommonModeResult and a
     * FavoritesModeResult with the same values are not equal.
     */
    data class CommonModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class FavoritesModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class FilterModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class HardModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class InternalExamModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class MyErrorsModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class NonStopModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class OnboardingModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class ThemeModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class ThemePartModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class ThemeMistakesModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class UkVideosModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    data class UpdatedModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
    ) : TestModeResult()

    /**
     * passedMinutes is the only extra value, and it joins equals, hashCode, copy and the generated
     * component functions after the shared seven.
     */
    data class ExamModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
        val passedMinutes: Boolean,
    ) : TestModeResult()

    /**
     * The four level counts are independent Ints; nothing checks that they add up to
     * questionsCount or to correctCount.
     */
    data class ExpressModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
        val perfectCount: Int, val goodCount: Int, val minCount: Int, val dontKnowCount: Int,
    ) : TestModeResult()

    /**
     * record is a separate value from correctCount, so a result can carry a previous best
     * alongside the current score.
     */
    data class MarathonModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
        val record: Int,
    ) : TestModeResult()

    /**
     * requiredCount and isQuestionLimited come only from the constructor; this class applies
     * neither to the shared counts.
     */
    data class QuizModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
        val requiredCount: Int, val isQuestionLimited: Boolean,
    ) : TestModeResult()

    /**
     * points, maxPoints, redirectCount and speedPoints are stored as given, with no range check
     * against each other.
     */
    data class HazardPerceptionClipModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
        val points: Int, val maxPoints: Int, val redirectCount: Int, val speedPoints: Int,
    ) : TestModeResult() {
        /** The clip's pass mark (TestResultFactory); clip practice has no retakes. */
        val threshold: Int get() = 4
        // Being a getter rather than a constructor property, isRetake cannot be set through copy
        // and is false for every instance.
        val isRetake: Boolean get() = false
    }

    /**
     * Like the clip kind but without speedPoints or isRetake; its threshold getter returns 44 for
     * every instance and is not part of equality.
     */
    data class HazardPerceptionExamModeResult(
        override val hasExplanation: Boolean, override val questionsCount: Int, override val correctCount: Int, override val incorrectCount: Int, override val elapsedSeconds: Int, override val analyticsModeName: String, override val allSeconds: Int,
        val points: Int, val maxPoints: Int, val redirectCount: Int,
    ) : TestModeResult() {
        /** The exam's pass mark (TestResultFactory). */
        val threshold: Int get() = 44
    }
}
