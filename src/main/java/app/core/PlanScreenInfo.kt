/*
 * Holds the plan screen's state for each section, including one of compose flags, with a DEFAULT
 * built from each section type's own default.
 */
package app.core

data class PlanScreenInfo(
    val todayAgendaSectionInfo: PlanDateState,
    val hintSectionInfo: HintSectionInfo,
    val progressSectionInfo: ProgressSectionInfo,
    val setDateHintSectionInfo: SetDateHintSectionInfo,
    val veygoSectionInfo: ComposeFlags,
) {
    companion object {
        val DEFAULT = PlanScreenInfo(
            PlanDateState.default,
            HintSectionInfo.default,
            ProgressSectionInfo.default,
            SetDateHintSectionInfo.default,
            ComposeFlags.default,
        )
    }
}
