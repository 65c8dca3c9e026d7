package app.core

/**
 * Builds the result screen's title picture and subtitle from one finished test result. Both are
 * chosen once, here in the constructor. Several branches draw at random, so two instances built
 * from the same result can show different pictures and messages.
 */
class TestModeStatus(testModeResult: TestModeResult) {

    private val titleRes: Int
    private val subtitle: UiText.Resource
    val content: TestModeDetails

    init {
        val result = testModeResult
        // Passing is evaluated once and shared by both choices below, so picture and subtitle
        // agree on passed versus failed wherever both use it.
        val isPassed = result.isPassed()
        // This when is an expression with no else branch, so it must cover every TestModeResult
        // subtype. Adding a subtype fails compilation here and in the subtitle choice until both
        // get a branch.
        titleRes = when (testModeResult) {
            is TestModeResult.Ticket -> {
                // One of two equivalent pictures is drawn at random for each outcome. The same
                // two-way draw repeats for most practice modes below.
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

            is TestModeResult.Exam -> {
                // Exams use one fixed picture per outcome, with a failure picture of their own
                // rather than the generic pair.
                if (isPassed) {
                    DrawableRes.passed
                } else {
                    DrawableRes.examFailed
                }
            }

            is TestModeResult.Marathon -> {
                // A marathon always gets the same picture whatever the outcome; only its subtitle
                // depends on passing.
                DrawableRes.marathonFinished
            }

            is TestModeResult.Topic -> {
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

            is TestModeResult.Mistakes -> {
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

            is TestModeResult.Favorites -> {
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

            is TestModeResult.Challenge -> {
                if (isPassed) {
                    DrawableRes.challengePassed
                } else {
                    DrawableRes.challengeFailed
                }
            }

            is TestModeResult.ChallengeRetry -> {
                // Same pictures as a first challenge attempt; the two cases differ only in their
                // subtitles.
                if (isPassed) {
                    DrawableRes.challengePassed
                } else {
                    DrawableRes.challengeFailed
                }
            }

            is TestModeResult.ExamPractice -> {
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

            is TestModeResult.WithThreshold -> {
                // Compares score with threshold directly and ignores isPassed. For threshold 10, a
                // score of 9 is below and 11 is above. Exactly 10 falls through to the
                // at-threshold picture.
                if (testModeResult.score < testModeResult.threshold) {
                    DrawableRes.belowThreshold
                } else if (testModeResult.score > testModeResult.threshold) {
                    DrawableRes.aboveThreshold
                } else {
                    DrawableRes.atThreshold
                }
            }

            is TestModeResult.RandomQuestions -> {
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

            is TestModeResult.Completed -> {
                // Completed runs never look at passing and always show the alternative passed
                // picture.
                DrawableRes.passedAlternative
            }

            is TestModeResult.Hard -> {
                // Hard mode has no random draw: one picture for each outcome.
                if (isPassed) {
                    DrawableRes.passed
                } else {
                    DrawableRes.failedAlternative
                }
            }

            is TestModeResult.WithRetake -> {
                // A retake compares against the result's own threshold, with the same three-way
                // split as WithThreshold.
                if (testModeResult.isRetake) {
                    if (testModeResult.score < testModeResult.threshold) {
                        DrawableRes.withinThreshold
                    } else if (testModeResult.score > testModeResult.threshold) {
                        DrawableRes.failedAlternative
                    } else {
                        DrawableRes.retakeAtThreshold
                    }
                } else {
                    // Outside a retake the cutoff is the fixed value 7 rather than threshold, and
                    // the check is inclusive. A score of 7 takes the first picture; 8 takes the
                    // second.
                    if (testModeResult.score <= 7) {
                        DrawableRes.withinThreshold
                    } else {
                        DrawableRes.failedAlternative
                    }
                }
            }

            is TestModeResult.Speed -> {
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

            is TestModeResult.Timed -> {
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

            is TestModeResult.Custom -> {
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

            is TestModeResult.Review -> {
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

            is TestModeResult.Repeat -> {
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
        // Drawn independently of the title, so random pictures and random messages are not paired.
        // Either passed picture can appear with either passed message.
        subtitle = when (testModeResult) {
            is TestModeResult.Ticket -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Exam -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
                        StringRes.examPassedMessage
                    } else {
                        StringRes.examFailedMessage
                    }
                )
            }

            is TestModeResult.Marathon -> {
                // Unlike its title, the marathon subtitle still depends on passing and draws at
                // random.
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Topic -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Mistakes -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Favorites -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Challenge -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
                        // A passed challenge has a single message; only failure is drawn between
                        // two.
                        StringRes.challengePassedMessage
                    } else {
                        listOf(
                            StringRes.challengeFailedMessage,
                            StringRes.challengeFailedMessageAlternative
                        ).random()
                    }
                )
            }

            is TestModeResult.ChallengeRetry -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
                        // A challenge retry has its own fixed message for each outcome, with no
                        // random draw.
                        StringRes.challengeRetryPassedMessage
                    } else {
                        StringRes.challengeRetryFailedMessage
                    }
                )
            }

            is TestModeResult.ExamPractice -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
                        // Exam practice reuses the exam messages, while its picture comes from the
                        // generic random pair.
                        StringRes.examPassedMessage
                    } else {
                        StringRes.examFailedMessage
                    }
                )
            }

            is TestModeResult.WithThreshold -> {
                UiText.Resource(
                    stringRes = if (testModeResult.score < testModeResult.threshold) {
                        StringRes.belowThresholdMessage
                    } else if (testModeResult.score > testModeResult.threshold) {
                        StringRes.aboveThresholdMessage
                    } else {
                        StringRes.atThresholdMessage
                    }
                )
            }

            is TestModeResult.RandomQuestions -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Completed -> {
                // Completed ignores passing here too and always shows one message.
                UiText.Resource(
                    stringRes = StringRes.completedMessage
                )
            }

            is TestModeResult.Hard -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
                        // Hard mode reuses the generic passed message but has its own failure
                        // message.
                        StringRes.passedMessage
                    } else {
                        StringRes.hardFailedMessage
                    }
                )
            }

            is TestModeResult.WithRetake -> {
                UiText.Resource(
                    stringRes = if (testModeResult.isRetake) {
                        // Same three-way split as the picture above: equal score and threshold
                        // picks the at-threshold message.
                        if (testModeResult.score < testModeResult.threshold) {
                            StringRes.retakeBelowThresholdMessage
                        } else if (testModeResult.score > testModeResult.threshold) {
                            StringRes.retakeAboveThresholdMessage
                        } else {
                            StringRes.retakeAtThresholdMessage
                        }
                    } else {
                        // Same fixed, inclusive cutoff of 7 as the picture. A score of 7 or below
                        // draws a failed message; 8 or above draws a passed one.
                        if (testModeResult.score <= 7) {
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

            is TestModeResult.Speed -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Timed -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Custom -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Review -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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

            is TestModeResult.Repeat -> {
                UiText.Resource(
                    stringRes = if (isPassed) {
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
        // titleRes and subtitle are private, so this object is the only way the chosen picture and
        // message leave the class.
        content = TestModeDetails(
            titleRes = titleRes,
            subtitle = subtitle,
        )
    }
}
