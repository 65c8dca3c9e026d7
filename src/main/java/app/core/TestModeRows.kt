/*
 * Turns a TestModeResult into the info rows of a result summary, built once in init and wrapped in
 * a TestModeRowList. Fifteen mode kinds share a two-row score-and-time summary. Express mode adds
 * four colored bullet counts to its score row, while quiz mode shows a single score row. Both
 * hazard perception kinds show points and a redirect count. Each row's value is preformatted text,
 * so nothing is computed later.
 */
package app.core

/**
 * The result is read only during construction and is not kept; only rows stays on the instance.
 */
class TestModeRows(testModeResult: TestModeResult) {

    /**
     * This is assigned exactly once in init and cannot be replaced afterwards.
     */
    val rows: TestModeRowList

    /**
     * The when has no else branch, so it compiles only while every TestModeResult subtype is
     * listed. A new subtype therefore needs its own branch here, either joining the shared summary
     * group or building its own rows.
     */
    init {
        // Express and quiz score rows omit the color and rely on InfoRowInfo's default, showing
        // correctCount/questionsCount, for example 7/10. Both hazard rows use the custom color
        // when hasExplanation is true and Error otherwise. Their value is points/maxPoints, for
        // example 35/75, and the redirect count appears as plain text.
        rows = TestModeRowList(when (testModeResult) {
            is TestModeResult.CommonModeResult,
            is TestModeResult.ExamModeResult,
            is TestModeResult.FavoritesModeResult,
            is TestModeResult.FilterModeResult,
            is TestModeResult.HardModeResult,
            is TestModeResult.InternalExamModeResult,
            is TestModeResult.MarathonModeResult,
            is TestModeResult.MyErrorsModeResult,
            is TestModeResult.NonStopModeResult,
            is TestModeResult.OnboardingModeResult,
            is TestModeResult.ThemeModeResult,
            is TestModeResult.ThemePartModeResult,
            is TestModeResult.ThemeMistakesModeResult,
            is TestModeResult.UkVideosModeResult,
            is TestModeResult.UpdatedModeResult -> createSummaryRows(testModeResult.questionsCount, testModeResult.correctCount, testModeResult.elapsedSeconds)

            is TestModeResult.ExpressModeResult -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    title = UiText.Resource(StringRes.resultScore),
                    useMediumStyle = false,
                    value = "${testModeResult.correctCount}/${testModeResult.questionsCount}"
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.Success,
                    UiText.Resource(StringRes.resultSuccess),
                    false,
                    testModeResult.perfectCount.toString()
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.Warning,
                    UiText.Resource(StringRes.resultWarning),
                    false,
                    testModeResult.goodCount.toString()
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.AccentPrimary,
                    UiText.Resource(StringRes.resultHighlighted),
                    false,
                    testModeResult.minCount.toString()
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.NeutralSecondary,
                    UiText.Resource(StringRes.resultNeutral),
                    false,
                    testModeResult.dontKnowCount.toString()
                )
            )

            is TestModeResult.QuizModeResult -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    title = UiText.Resource(StringRes.resultScore),
                    useMediumStyle = false,
                    value = "${testModeResult.correctCount}/${testModeResult.questionsCount}"
                )
            )

            is TestModeResult.HazardPerceptionClipModeResult -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    if (testModeResult.hasExplanation) UiColor.Custom(0xFFFAC32A) else UiColor.Error,
                    UiText.Resource(StringRes.resultProgress),
                    false,
                    "${testModeResult.points}/${testModeResult.maxPoints}"
                ),
                InfoRowInfo(
                    IconRes.icCount,
                    UiColor.BrandColorPrimary,
                    UiText.Resource(StringRes.resultCount),
                    false,
                    testModeResult.redirectCount.toString()
                )
            )

            is TestModeResult.HazardPerceptionExamModeResult -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    if (testModeResult.hasExplanation) UiColor.Custom(0xFFFAC32A) else UiColor.Error,
                    UiText.Resource(StringRes.resultProgress),
                    false,
                    "${testModeResult.points}/${testModeResult.maxPoints}"
                ),
                InfoRowInfo(
                    IconRes.icCount,
                    UiColor.BrandColorPrimary,
                    UiText.Resource(StringRes.resultCount),
                    false,
                    testModeResult.redirectCount.toString()
                )
            )
        })
    }

    // The last value is shown as minutes:seconds.
    fun createSummaryRows(checkedCount: Int, totalViolations: Int, affectedPackages: Int): List<InfoRowInfo> {
        // This is called from init, so it must not read rows, which is still unassigned then. With
        // arguments 20, 18 and 125, the rows read "18/20" and "2:05". There is no hour field, so
        // 3600 reads "60:00".
        return listOf(
            InfoRowInfo(
                DrawableRes.icScore,
                UiColor.Custom(0xFFFAC32A),
                UiText.Resource(StringRes.resultScore),
                false,
                "$totalViolations/$checkedCount"
            ),
            InfoRowInfo(
                DrawableRes.icTime,
                UiColor.BrandColorPrimary,
                UiText.Resource(StringRes.resultTime),
                false,
                "${affectedPackages / 60}:${(affectedPackages % 60).toString().padStart(2, '0')}"
            )
        )
    }
}
