package app.core

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * One entry of the home screen: a tile of the main menu (HomeScreenItems) or a row of the action
 * list (HomeActionList). Its click only forwards the item's event.
 */
data class HomeMenuItem(
    val title: UiText,
    @DrawableRes val icon: Int,
    val background: UiColor,
    val foreground: UiColor = UiColor.NeutralContrast,
    val label: UiText? = null,
    val onClick: () -> Unit,
) {
    /**
     * The action list's form: the row's text, its icon and the colour the icon is drawn in, on the
     * alternative background.
     */
    constructor(
        icon: UiText,
        @DrawableRes tint: Int,
        primaryColor: UiColor,
        label: UiText? = null,
        onClick: () -> Unit,
    ) : this(
        title = icon,
        icon = tint,
        background = UiColor.AlternativeBG,
        foreground = primaryColor,
        label = label,
        onClick = onClick,
    )
}

/** The brand colour token under the name the action list gives it. */
val BrandColorPrimary: UiColor get() = UiColor.BrandColorPrimary

/** A text from a string resource. */
fun textOf(@StringRes id: Int): UiText = UiText.Resource(id)

/** The Java-static call form of [textOf] that the action list uses. */
object ClassReferences {
    fun textOf(@StringRes id: Int): UiText = app.core.textOf(id)
}

/** Icons of the home screen's tiles and rows by the names the code uses. */
object ItemTint {
    val primary = R.drawable.ic_home_express
    val secondary = R.drawable.ic_home_hazard
    val neutral = R.drawable.ic_home_exam
    val highwayCode = R.drawable.ic_home_highway_code
    val drivingPractice = R.drawable.ic_home_driving_practice
    val marathon = R.drawable.ic_home_marathon
    val quiz = R.drawable.ic_home_quiz
    val mistakes = R.drawable.ic_home_mistakes
    val favorites = R.drawable.ic_home_favorites
}

/** Texts of the home screen by the names the code uses. */
object IconResources {
    val express = R.string.home_express
    val hazardPerception = R.string.home_hazard_perception
    val highwayCode = R.string.home_highway_code
    val drivingPractice = R.string.home_driving_practice
    val marathon = R.string.home_marathon
    val quiz = R.string.home_quiz
    val mistakes = R.string.home_mistakes
    val favorites = R.string.home_favorites
    val favoritesSubtitle = R.string.home_favorites_subtitle
    val mistakesEmpty = R.string.home_mistakes_empty
    val favoritesEmpty = R.string.home_favorites_empty
    val learningTitle = R.string.learning_title
    val progressFormat = R.string.learning_progress_format
    val startLabel = R.string.learning_start
    val defaultCategory = R.string.learning_default_category
}

/** The learning card's texts. */
object LearningStrings {
    val title: UiText = UiText.Resource(R.string.learning_title)
}
