/*
 * Closed set of screen events: theme, part and mistakes clicks carry the theme number and question
 * ids, plus a buy click.
 */
package app.core

sealed interface ScreenEvent {
    data class OnThemeClick(val themeNumber: Int, val questionIds: List<Int>): ScreenEvent
    data class OnThemePartClick(val themeNumber: Int, val partNumber: Int, val questionIds: List<Int>): ScreenEvent
    data class OnMistakesClick(val themeNumber: Int, val questionIds: List<Int>): ScreenEvent
    data object OnBuyClick: ScreenEvent
}
