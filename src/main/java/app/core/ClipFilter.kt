package app.core

/** The tabs of the clip list: all clips, scored 0-3, scored 4-5, not yet scored. */
enum class ClipFilter {
    All,
    ZeroToThree,
    FourToFive,
    Unviewed,
}
