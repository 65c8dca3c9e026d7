/*
 * The user actions the screen can report, one object per button and a class for the closed mode
 * that carries its source screen.
 */
package app.core

sealed interface ScreenEvent2 {
    data object OnMarathonClick : ScreenEvent2
    data object OnNonStopClick : ScreenEvent2
    data object OnExamClick : ScreenEvent2
    data object OnVideoPracticeClick : ScreenEvent2
    data object OnHazardExamClick : ScreenEvent2
    data object OnInternalExamClick : ScreenEvent2
    data class OnClosedModeClick(val fromForBuyScreen: String) : ScreenEvent2
}
