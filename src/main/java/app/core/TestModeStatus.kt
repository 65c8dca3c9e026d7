/*
 * Turns a finished test's result into the title image resource and the subtitle text shown for it,
 * packaged as a TestModeDetails. All work happens once in the init block: a when over the result's
 * type picks titleRes, a second when over the same type picks subtitle, and both feed content, the
 * only public member. Most modes choose by a single pass flag, some compare points against a
 * threshold, and several pick at random between two resources, so two instances built from the
 * same result can differ.
 */
package app.core

/**
 * Nothing is recomputed after init, so the chosen image and text stay fixed for the life of an
 * instance.
 */
class TestModeStatus(testModeResult: TestModeResult) {

    /**
     * Drawable resource id for the result image; private, because callers read it through content.
     */
    private val titleRes: Int
    /**
     * Every branch below wraps a string resource id here, never a literal string.
     */
    private val subtitle: UiText.Resource
    /**
     * Pairs titleRes and subtitle; it is assigned last in init because it reads both.
     */
    val content: TestModeDetails

    init {
        val result = testModeResult
        // Pass or fail is taken from hasExplanation alone for every mode that does not use points.
        // The two hazard perception modes use points instead, the non-stop mode ignores the flag
        // entirely, and the marathon mode ignores it only for its image.
        val isPassed = result.hasExplanation
        // This is an expression when with no else branch, so it compiles only while every
        // TestModeResult subtype has a case. A new subtype needs a branch here and in the subtitle
        // when below.
        titleRes = when (testModeResult) {
            is TestModeResult.CommonModeResult -> {
                // listOf(...).random() draws with the default Random each time, so a passed common
                // result shows passed or passedAlternative with equal chance, and a new instance
                // may show the other one.
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.ExamModeResult -> {
                // Exam mode uses fixed images instead of a random pair, with its own examFailed
                // image on failure.
                if (isPassed) {
                    DrawableRes.passed
                } else {
                    DrawableRes.examFailed
                }
            }

            is TestModeResult.MarathonModeResult -> {
                // The marathon image does not depend on the result; only its subtitle varies with
                // the pass flag.
                DrawableRes.marathonFinished
            }

            is TestModeResult.ThemeModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.MyErrorsModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.FavoritesModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.QuizModeResult -> {
                // Quiz and onboarding share the challenge images and differ only in their
                // subtitles.
                if (isPassed) {
                    DrawableRes.challengePassed
                } else {
                    DrawableRes.challengeFailed
                }
            }

            is TestModeResult.OnboardingModeResult -> {
                if (isPassed) {
                    DrawableRes.challengePassed
                } else {
                    DrawableRes.challengeFailed
                }
            }

            is TestModeResult.InternalExamModeResult -> {
                // Internal exam shares the random image pairs of the common modes, but in the
                // subtitle it uses the fixed exam messages.
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.HazardPerceptionExamModeResult -> {
                // This branch makes a three-way split on points versus threshold. With threshold
                // 10, points 9 gives belowThreshold, points 11 gives aboveThreshold, and exactly
                // 10 gives atThreshold.
                if (testModeResult.points < testModeResult.threshold) {
                    DrawableRes.belowThreshold
                } else if (testModeResult.points > testModeResult.threshold) {
                    DrawableRes.aboveThreshold
                } else {
                    DrawableRes.atThreshold
                }
            }

            is TestModeResult.UpdatedModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.NonStopModeResult -> {
                // Non-stop always shows passedAlternative, with no pass or fail check.
                DrawableRes.passedAlternative
            }

            is TestModeResult.HardModeResult -> {
                // Hard mode pairs a fixed passed image with failedAlternative on failure, not the
                // failed image.
                if (isPassed) {
                    DrawableRes.passed
                } else {
                    DrawableRes.failedAlternative
                }
            }

            is TestModeResult.HazardPerceptionClipModeResult -> {
                // Retakes compare points with the threshold, while first attempts ignore the
                // threshold and use a fixed cut at 7.
                if (testModeResult.isRetake) {
                    // Unlike the exam branch, lower points here map to withinThreshold and higher
                    // points to failedAlternative. With threshold 5, points 3 gives
                    // withinThreshold, points 6 gives failedAlternative, and exactly 5 gives
                    // retakeAtThreshold.
                    if (testModeResult.points < testModeResult.threshold) {
                        DrawableRes.withinThreshold
                    } else if (testModeResult.points > testModeResult.threshold) {
                        DrawableRes.failedAlternative
                    } else {
                        DrawableRes.retakeAtThreshold
                    }
                } else {
                    // The boundary is inclusive and ignores threshold: points 7 gives
                    // failedAlternative and points 8 gives withinThreshold.
                    if (testModeResult.points <= 7) {
                        DrawableRes.failedAlternative
                    } else {
                        DrawableRes.withinThreshold
                    }
                }
            }

            is TestModeResult.UkVideosModeResult -> {
                // UK videos, express, filter, theme mistakes and theme part all reuse the common
                // random pairs of passed and failed images.
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.ExpressModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.FilterModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.ThemeMistakesModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }

            is TestModeResult.ThemePartModeResult -> {
                if (isPassed) {
                    listOf(
                        DrawableRes.passed,
                        DrawableRes.passedAlternative,
                    ).random()
                } else {
                    listOf(
                        DrawableRes.failed,
                        DrawableRes.failedAlternative,
                    ).random()
                }
            }
        }
        // This second when covers the same subtypes and must stay in step with the one above.
        // Title and subtitle are drawn separately, so the random picks are independent; for
        // example, a passedAlternative image can come with passedMessage text.
        subtitle = when (testModeResult) {
            is TestModeResult.CommonModeResult -> {
                // Common mode picks one of two passed or two failed messages at random,
                // independently of the image pick above.
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.ExamModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        StringRes.examPassedMessage
                    } else {
                        StringRes.examFailedMessage
                    }
                )
            }

            is TestModeResult.MarathonModeResult -> {
                // Unlike its fixed image, the marathon message follows the pass flag and the
                // random pairs.
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.ThemeModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.MyErrorsModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.FavoritesModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.QuizModeResult -> {
                // Quiz randomises only on failure; a pass always yields challengePassedMessage.
                UiText.Resource(
                    id = if (isPassed) {
                        StringRes.challengePassedMessage
                    } else {
                        listOf(
                            StringRes.challengeFailedMessage,
                            StringRes.challengeFailedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.OnboardingModeResult -> {
                // Onboarding uses fixed retry messages for both outcomes.
                UiText.Resource(
                    id = if (isPassed) {
                        StringRes.challengeRetryPassedMessage
                    } else {
                        StringRes.challengeRetryFailedMessage
                    }
                )
            }

            is TestModeResult.InternalExamModeResult -> {
                // Internal exam reuses the exam messages, which matches ExamModeResult's subtitle
                // though not its image.
                UiText.Resource(
                    id = if (isPassed) {
                        StringRes.examPassedMessage
                    } else {
                        StringRes.examFailedMessage
                    }
                )
            }

            is TestModeResult.HazardPerceptionExamModeResult -> {
                // This is the same three-way points-versus-threshold split as the exam image, so
                // the image and the message always agree for this mode.
                UiText.Resource(
                    id = if (testModeResult.points < testModeResult.threshold) {
                        StringRes.belowThresholdMessage
                    } else if (testModeResult.points > testModeResult.threshold) {
                        StringRes.aboveThresholdMessage
                    } else {
                        StringRes.atThresholdMessage
                    }
                )
            }

            is TestModeResult.UpdatedModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.NonStopModeResult -> {
                // Non-stop shows completedMessage regardless of the result.
                UiText.Resource(
                    id = StringRes.completedMessage
                )
            }

            is TestModeResult.HardModeResult -> {
                // Hard mode gives passedMessage on a pass and its own hardFailedMessage on
                // failure, with no random choice.
                UiText.Resource(
                    id = if (isPassed) {
                        StringRes.passedMessage
                    } else {
                        StringRes.hardFailedMessage
                    }
                )
            }

            is TestModeResult.HazardPerceptionClipModeResult -> {
                // Retake messages follow the same points-versus-threshold split as the retake
                // image; for example, with threshold 5, points 5 gives retakeAtThreshold for both.
                UiText.Resource(
                    id = if (testModeResult.isRetake) {
                        if (testModeResult.points < testModeResult.threshold) {
                            StringRes.retakeBelowThresholdMessage
                        } else if (testModeResult.points > testModeResult.threshold) {
                            StringRes.retakeAboveThresholdMessage
                        } else {
                            StringRes.retakeAtThresholdMessage
                        }
                    } else {
                        // This uses the same inclusive cut at 7 as the first-attempt image, but
                        // the message is random. Points 8 gives withinThreshold together with
                        // passedMessage or its alternative.
                        if (testModeResult.points <= 7) {
                            listOf(
                                StringRes.failedMessage,
                                StringRes.failedMessageAlternative
                            ).random()
                        } else {
                            listOf(
                                StringRes.passedMessage,
                                StringRes.passedMessageAlternative
                            ).random()
                        }
                    }
                )
            }

            is TestModeResult.UkVideosModeResult -> {
                // The remaining modes use the common random passed or failed messages.
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.ExpressModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.FilterModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.ThemeMistakesModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.ThemePartModeResult -> {
                UiText.Resource(
                    id = if (isPassed) {
                        listOf(
                            StringRes.passedMessage,
                            StringRes.passedMessageAlternative
                        ).random()
                    } else {
                        listOf(
                            StringRes.failedMessage,
                            StringRes.failedMessageAlternative
                        ).random()
                    }
                )
            }
        }
        // content only holds the two vals already assigned above, so later reads of content never
        // see a fresh random pick.
        content = TestModeDetails(
            titleRes = titleRes,
            subtitle = subtitle,
        )
    }
}
