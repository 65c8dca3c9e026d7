package app.core

/** String ids of the choose-test screen (tabs, tickets, themes) by the names the code uses. */
object StringIds2 {
    val first = R.string.choose_tab_tickets
    val second = R.string.choose_tab_themes
    val third = R.string.choose_tab_exams
    val allowed_mistakes_hint = R.string.allowed_mistakes_hint
    val ticket_not_played = R.string.ticket_not_played
    val themesBuyButton = R.string.themes_buy_button
    val themeMistakes = R.string.theme_mistakes
    val themeShowParts = R.string.theme_show_parts
    val themeHideParts = R.string.theme_hide_parts
    val themePart = R.string.theme_part

    fun text(id: Int): UiText = UiText.Resource(id)
}
