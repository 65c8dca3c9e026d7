/*
 * Turns a finished test session into the TestModeResult subtype for the factory's fixed testMode,
 * and decides whether that session counts as passed. createResult sends ordinary TestData through
 * a per-mode builder that fills shared counts and times from the question list and sets
 * hasExplanation by calling isPassed. Hazard-perception sessions arrive as SavedHazardTestData
 * through createHazardResult and are scored from clip progress and taps. questionsProvider,
 * statistics and expressHelper are read only by the modes that need question scores, stored
 * records or confidence levels. Calling a builder for a mode it does not handle throws
 * IllegalStateException through error().
 */
package app.core

import app.core.TestMode.*
import app.core.TestModeResult.*

class TestResultFactory(
    private val testMode: TestMode,
    private val questionsProvider: QuestionsProvider,
    private val statistics: StatsRepository,
    private val expressHelper: ExpressHelper,
) {
    // Public entry for sessions that are not hazard perception. It hands off to the private
    // per-mode builder below, so the result subtype follows testMode and not anything inside
    // testData.
    fun createResult(testData: TestData): TestModeResult {
        return testMode.createResult(testData)
    }

    // Scores hazard-perception sessions, which carry per-clip progress and taps instead of
    // answers, so the question counts and times in both results are fixed at 0. Any other testMode
    // throws. The clip branch calls first(), which throws NoSuchElementException when tests is
    // empty.
    fun createHazardResult(hazardTestData: SavedHazardTestData): TestModeResult {
        return when (testMode) {
            HazardPerceptionClipMode -> {
                // Clip mode reads only the first clip for hasExplanation, points and speedPoints,
                // while maxPoints and redirectCount span every clip. Example: one clip with
                // progress 4 and taps scoring 0, 3 and 5 gives points 4, hasExplanation true,
                // maxPoints 5, redirectCount 1 and speedPoints 5. A first clip with no taps gives
                // speedPoints 0.
                HazardPerceptionClipModeResult(
                    hasExplanation = hazardTestData.tests.first().progress >= 4,
                    questionsCount = 0,
                    correctCount = 0,
                    incorrectCount = 0,
                    elapsedSeconds = 0,
                    analyticsModeName = testMode.analyticsName,
                    allSeconds = 0,
                    points = hazardTestData.tests.first().progress,
                    maxPoints = hazardTestData.tests.size * 5,
                    redirectCount = hazardTestData.tests.sumOf { tap -> tap.taps.count { it.points == 0 } },
                    speedPoints = hazardTestData.tests.first().taps.maxOfOrNull { it.points } ?: 0,
                )
            }

            HazardPerceptionExamMode -> {
                // Exam mode sums progress over all clips, and hasExplanation needs at least 44.
                // Example: 10 clips with progress 5 each give 50 of maxPoints 50 and
                // hasExplanation true, while a total of 43 gives false.
                val hazardPoints = hazardTestData.tests.sumOf { it.progress }
                HazardPerceptionExamModeResult(
                    hasExplanation = hazardPoints >= 44,
                    questionsCount = 0,
                    correctCount = 0,
                    incorrectCount = 0,
                    elapsedSeconds = 0,
                    analyticsModeName = testMode.analyticsName,
                    allSeconds = 0,
                    points = hazardPoints,
                    maxPoints = hazardTestData.tests.size * 5,
                    redirectCount = hazardTestData.tests.sumOf { tap -> tap.taps.count { it.points == 0 } },
                )
            }

            else -> {
                error("Cannot create TestModeResult from SavedHazardTestData")
            }
        }
    }

    // Every branch takes hasExplanation from isPassed and counts correct and incorrect answers
    // from testData.questions, so the two counts always add up to questionsCount. Each branch also
    // copies testTime into both elapsedSeconds and allSeconds, and some branches then add fields
    // specific to their mode.
    private fun TestMode.createResult(testData: TestData): TestModeResult {
        // The switch is on the factory's testMode property. Because this when has no else, a new
        // TestMode subtype will not compile until it gets a branch here and in isPassed.
        return when (testMode) {
            // In CommonMode, hasExplanation is true while incorrect answers stay within
            // mistakesAllowed, as isPassed decides.
            CommonMode -> CommonModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            is AnswersReview -> error("Cannot create TestModeResult for AnswersReview mode")
            // Exam results also carry passedMinutes, which comes from whether the build is the pro
            // flavor and not from the session data.
            ExamMode -> ExamModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
                passedMinutes = FlavorSelector.isProFlavor(),
            )

            // Each answered question is fetched again from questionsProvider so that expressHelper
            // can grade its confidence, which means one lookup per question every time a result is
            // built.
            ExpressMode -> {
                val confidences = testData.questions
                    .map { questionsProvider.getQuestion(it.questionId) }
                    .map { expressHelper.confidenceOf(it) }
                // The four confidence counts add up to questionsCount only when every confidence
                // is one of these four values.
                ExpressModeResult(
                    hasExplanation = isPassed(testData),
                    questionsCount = testData.questions.size,
                    correctCount = testData.questions.count { it.isCorrect },
                    incorrectCount = testData.questions.count { !it.isCorrect },
                    elapsedSeconds = testData.testTime,
                    analyticsModeName = testMode.analyticsName,
                    allSeconds = testData.testTime,
                    perfectCount = confidences.count { it == Confidence.KnowPerfect },
                    goodCount = confidences.count { it == Confidence.KnowGood },
                    minCount = confidences.count { it == Confidence.Know },
                    dontKnowCount = confidences.count { it == Confidence.DontKnow },
                )
            }

            FavoritesMode -> FavoritesModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            // This has the same shape as the other plain modes. Only the argument order differs,
            // and that has no effect because the arguments are named.
            FilterMode -> FilterModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                allSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
            )

            HardMode -> HardModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                allSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
            )

            // hasExplanation here uses the errorsCount carried by InternalExamSavedTestData, so
            // the pass line can differ from one session to the next.
            InternalExamMode -> InternalExamModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            // record holds whatever statistics.getMarathonRecord() contains at the moment the result is
            // built.
            MarathonMode -> MarathonModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
                record = statistics.getMarathonRecord(),
            )

            MyErrorsMode -> MyErrorsModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            // NonStop results always report hasExplanation true, because isPassed returns true for
            // this mode.
            NonStopMode -> NonStopModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            // Onboarding passes with at least four correct answers, whatever the question count.
            OnboardingMode -> OnboardingModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            QuizMode -> {
                // The cast comes before building so that the following lines can read
                // requiredCount and hasQuestionLimit. Any other TestData type throws
                // ClassCastException.
                testData as QuizSavedTestData
                QuizModeResult(
                    hasExplanation = isPassed(testData),
                    questionsCount = testData.questions.size,
                    correctCount = testData.questions.count { it.isCorrect },
                    incorrectCount = testData.questions.count { !it.isCorrect },
                    elapsedSeconds = testData.testTime,
                    analyticsModeName = testMode.analyticsName,
                    allSeconds = testData.testTime,
                    requiredCount = testData.requiredCount,
                    isQuestionLimited = testData.hasQuestionLimit,
                )
            }


            ThemeMode -> ThemeModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            ThemePartMode -> ThemePartModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            ThemeMistakesMode -> ThemeMistakesModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            UkVideosMode -> UkVideosModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            UpdatedMode -> UpdatedModeResult(
                hasExplanation = isPassed(testData),
                questionsCount = testData.questions.size,
                correctCount = testData.questions.count { it.isCorrect },
                incorrectCount = testData.questions.count { !it.isCorrect },
                elapsedSeconds = testData.testTime,
                analyticsModeName = testMode.analyticsName,
                allSeconds = testData.testTime,
            )

            // Hazard modes reach this builder only as errors. Their results have to come from
            // createHazardResult with SavedHazardTestData.
            HazardPerceptionClipMode -> error("Cannot create TestModeResult for HazardPerceptionClip mode from SavedTestData")
            HazardPerceptionExamMode -> error("Cannot create TestModeResult for HazardPerceptionExam mode from SavedTestData")
        }
    }

    // Gives the pass rule for each mode, and createResult uses it for hasExplanation. Hazard and
    // AnswersReview modes throw because they have no rule based on answers. In CommonMode and the
    // list-based modes an empty question list passes, since zero mistakes fits any non-negative
    // limit and all() on an empty list is true.
    fun isPassed(testData: TestData): Boolean {
        return when (testMode) {
            // With mistakesAllowed 2, two mistakes still pass and a third fails.
            CommonMode -> testData.questions.count { !it.isCorrect } <= SessionLimits.instance.mistakesAllowed

            HazardPerceptionClipMode -> error("Cannot check if test passed for HazardPerceptionClip mode")
            HazardPerceptionExamMode -> error("Cannot check if test passed for HazardPerceptionExam mode")
            is AnswersReview -> error("Cannot check if test passed for AnswersReview mode")
            ExamMode -> {
                // Exam pass rules depend on the build flavor. Lite checks the mistake total,
                // blocks of five and the questions past maxRecords. Standard sums question scores.
                // Other flavors compare mistakes with examMistakesAllowed.
                when (FlavorSelector.isLiteFlavor()) {
                    true -> {
                        // Fails once the mistake count exceeds
                        // SessionLimits.instance.examMistakesAllowed. Here that value serves as the
                        // allowed number of mistakes.
                        val timedOut =
                            testData.questions.count { !it.isCorrect } > SessionLimits.instance.examMistakesAllowed
                        // Questions are grouped in blocks of five; two mistakes within one block fail the test
                        val hasBlock = testData.questions
                            .groupBy { testData.questions.indexOf(it) / 5 }
                            .any { (_, questions) ->
                                questions.count { !it.isCorrect } >= 2
                            }
                        // Any wrong answer at a 1-based position beyond maxRecords fails. Example:
                        // with maxRecords 20, a wrong 21st answer (index 20) makes this true.
                        val hasFulltest =
                            testData.questions.any { testData.questions.indexOf(it) + 1 > SessionLimits.instance.maxRecords && !it.isCorrect }
                        // All three checks must be false to pass. Example: wrong answers at
                        // indices 1 and 3 fall in block 0 and fail on the block rule even when
                        // examMistakesAllowed is larger, while wrong answers at indices 4 and 5
                        // fall in blocks 0 and 1 and do not trip it.
                        !timedOut && !hasBlock && !hasFulltest
                    }

                    else -> when (FlavorSelector.isStandardFlavor()) {
                        true -> {
                            // Only correctly answered questions add their score, read through
                            // asPlQuestion(), and the total must reach 68. Example: 30 correct
                            // questions of score 2 plus 3 correct of score 3 sum to 69 and pass.
                            // Wrong answers add 0 whatever their score.
                            testData.questions
                                .sumOf {
                                    if (it.isCorrect) {
                                        questionsProvider.getQuestion(it.questionId).asPlQuestion().score
                                    } else {
                                        0
                                    }
                                } >= 68
                        }

                        else -> testData.questions.count { !it.isCorrect } <= SessionLimits.instance.examMistakesAllowed
                    }
                }
            }

            // Short sessions pass only without mistakes
            ExpressMode -> if (testData.questions.size < 5) {
                // Below 5 questions a single mistake fails, so 4 correct out of 4 passes and 3 out
                // of 4 fails.
                testData.questions.all { it.isCorrect }
            } else {
                // From 5 questions up, up to mistakesAllowed mistakes are allowed. With mistakesAllowed 2,
                // two mistakes pass and three fail.
                testData.questions.count { !it.isCorrect } <= SessionLimits.instance.mistakesAllowed
            }
            // These modes use the same rule as ExpressMode: no mistakes below 5 questions,
            // otherwise at most mistakesAllowed.
            FavoritesMode,
            FilterMode,
            HardMode,
            MyErrorsMode,
            ThemeMistakesMode,
            ThemeMode,
            ThemePartMode,
            UkVideosMode,
            UpdatedMode,
                -> if (testData.questions.size < 5) {
                    // This is the same short-session rule: with 3 questions, one wrong answer
                    // fails even if mistakesAllowed is 2.
                    testData.questions.all { it.isCorrect }
                } else {
                    testData.questions.count { !it.isCorrect } <= SessionLimits.instance.mistakesAllowed
                }

            // Only the correct count matters, so 4 correct out of 20 passes and 3 correct out of 3
            // fails.
            OnboardingMode -> testData.questions.count { it.isCorrect } >= 4

            // The allowed mistakes come from the session's errorsCount. If testData is not
            // InternalExamSavedTestData the limit falls back to 0, and then only a session without
            // mistakes passes.
            InternalExamMode -> testData.questions.count { !it.isCorrect } <=
                ((testData as? InternalExamSavedTestData)?.errorsCount ?: 0)

            // Passing needs strictly more correct answers than cachedRecord, so matching the
            // record fails. Example: with cachedRecord 50, the session needs 51. This reads
            // cachedRecord, while the result's record field reads getMarathonRecord().
            MarathonMode -> testData.questions.count { it.isCorrect } > statistics.cachedRecord
            // Every NonStop session passes, whatever the answers and including an empty one.
            NonStopMode -> true
            QuizMode -> {
                // goodCount is taken before the cast. The cast then throws ClassCastException
                // unless testData is a QuizSavedTestData.
                val goodCount = testData.questions.count { it.isCorrect }
                testData as QuizSavedTestData
                // With a question limit the session must reach requiredCount correct answers.
                // Without one it needs more than 7, so 8 correct passes and 7 fails.
                when (testData.hasQuestionLimit) {
                    true -> goodCount >= testData.requiredCount
                    else -> goodCount > 7
                }
            }
        }
    }
}
