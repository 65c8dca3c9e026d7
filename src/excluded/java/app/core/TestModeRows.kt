package app.core

/**
 * Builds the info rows for one result; every case of TestModeResult is mapped, so adding a case
 * needs a branch here.
 */
class TestModeRows(testModeResult: TestModeResult) {

    val rows: TestModeRowList

    init {
        // These cases share the two summary rows; their counts are read from the common result
        // type without narrowing.
        rows = TestModeRowList(when (testModeResult) {
            is TestModeResult.Clean,
            is TestModeResult.Incomplete,
            is TestModeResult.Bugged,
            is TestModeResult.Infected,
            is TestModeResult.Regionlocked,
            is TestModeResult.Hidden,
            is TestModeResult.Purchases,
            is TestModeResult.NumberLimit,
            is TestModeResult.Monitoring,
            is TestModeResult.Deceptive,
            is TestModeResult.Other,
            is TestModeResult.System,
            is TestModeResult.CoreService,
            is TestModeResult.Resolving,
            is TestModeResult.Cancelled -> createSummaryRows(testModeResult.checkedCount, testModeResult.totalViolations, testModeResult.affectedPackages)

            is TestModeResult.Detected -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    title = UiText.Resource(StringRes.resultScore),
                    isHighlighted = false,
                    value = "${testModeResult.totalViolations}/${testModeResult.checkedCount}"
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.Success,
                    UiText.Resource(StringRes.resultSuccess),
                    false,
                    testModeResult.successCount.toString()
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.Warning,
                    UiText.Resource(StringRes.resultWarning),
                    false,
                    testModeResult.warningCount.toString()
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.AccentPrimary,
                    UiText.Resource(StringRes.resultHighlighted),
                    false,
                    testModeResult.highlightedCount.toString()
                ),
                InfoRowInfo(
                    IconRes.icBullet,
                    UiColor.NeutralSecondary,
                    UiText.Resource(StringRes.resultNeutral),
                    false,
                    testModeResult.neutralCount.toString()
                )
            )

            is TestModeResult.Error -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    title = UiText.Resource(StringRes.resultScore),
                    isHighlighted = false,
                    value = "${testModeResult.totalViolations}/${testModeResult.checkedCount}"
                )
            )

            is TestModeResult.OnArchitecture -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    if (testModeResult.isWarning) UiColor.Custom(0xFFFAC32A) else UiColor.Error,
                    UiText.Resource(StringRes.resultProgress),
                    false,
                    "${testModeResult.done}/${testModeResult.total}"
                ),
                InfoRowInfo(
                    IconRes.icCount,
                    UiColor.BrandColorPrimary,
                    UiText.Resource(StringRes.resultCount),
                    false,
                    testModeResult.count.toString()
                )
            )

            is TestModeResult.OnEmulator -> listOf(
                InfoRowInfo(
                    DrawableRes.icScore,
                    if (testModeResult.isWarning) UiColor.Custom(0xFFFAC32A) else UiColor.Error,
                    UiText.Resource(StringRes.resultProgress),
                    false,
                    "${testModeResult.done}/${testModeResult.total}"
                ),
                InfoRowInfo(
                    IconRes.icCount,
                    UiColor.BrandColorPrimary,
                    UiText.Resource(StringRes.resultCount),
                    false,
                    testModeResult.count.toString()
                )
            )
        })
    }

    // The last value is shown as minutes:seconds.
    fun createSummaryRows(checkedCount: Int, totalViolations: Int, affectedPackages: Int): List<InfoRowInfo> {
        // E.g. 125 shows "2:05": seconds are padded to two digits, minutes are not. The score row
        // here is always amber.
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
