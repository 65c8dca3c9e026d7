package app.core

/** Held by each ExamActivity next to its NightModeHelper; nothing reads it yet. */
class DarkModeState
