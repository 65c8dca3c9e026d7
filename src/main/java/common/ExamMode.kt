package common

/**
 * The older exam modes; the intent extra Analytics.modeKey() carries the name (the simulation its
 * analyticsName, with the extra IsExamSimulation).
 */
enum class ExamMode(val analyticsName: String) {
    Marathon("marathon"),
    PaperPlain("paper"),
    Favorites("favorites"),
    PaperTheme("paper_theme"),
    MyMistakes("my_mistakes"),
    Simulation("exam_simulation"),
    HardQuestions("hard_questions"),
    NonStop("non_stop"),
    Express("express"),
    UkVideoPractice("uk_video_practice"),
    ThemeErrors("theme_errors"),
    ChooseQuestions("choose_questions"),
    Updated("updated"),
    Undefined("undefined"),
}
