/*
 * Names the illustrations a screen can show and turns each into an Android drawable resource id at
 * draw time. Callers hold a UiIllustration value and call toRes from inside a composable. For
 * every named object the result is its _dark or _light drawable, chosen by isSystemInDarkTheme,
 * while Custom returns the id it was built with. Because toRes reads the system theme during
 * composition, a theme switch recomposes the caller and yields the other drawable.
 */
package app.core

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

/**
 * Being sealed lets the when in toRes cover every case without an else branch, so a new object
 * added here fails to compile until toRes gets a matching branch.
 */
sealed interface UiIllustration {

    // Picks the drawable for the current light/dark theme; Custom carries its own resource.
    @Composable
    fun toRes(): Int = when (this) {
        is Clock -> if (isSystemInDarkTheme()) R.drawable.il_duo_clock_dark else R.drawable.il_duo_clock_light
        is Rocket -> if (isSystemInDarkTheme()) R.drawable.il_duo_rocket_dark else R.drawable.il_duo_rocket_light
        is Shocked -> if (isSystemInDarkTheme()) R.drawable.il_duo_shocked_dark else R.drawable.il_duo_shocked_light
        is Document -> if (isSystemInDarkTheme()) R.drawable.il_duo_document_dark else R.drawable.il_duo_document_light
        is RewardBadge -> if (isSystemInDarkTheme()) R.drawable.il_duo_reward_badge_dark else R.drawable.il_duo_reward_badge_light
        is HeartEyes -> if (isSystemInDarkTheme()) R.drawable.il_duo_heart_eyes_dark else R.drawable.il_duo_heart_eyes_light
        is Medal -> if (isSystemInDarkTheme()) R.drawable.il_duo_medal_dark else R.drawable.il_duo_medal_light
        is Sad -> if (isSystemInDarkTheme()) R.drawable.il_duo_sad_dark else R.drawable.il_duo_sad_light
        is Dead -> if (isSystemInDarkTheme()) R.drawable.il_duo_dead_dark else R.drawable.il_duo_dead_light
        is Happy -> if (isSystemInDarkTheme()) R.drawable.il_duo_happy_dark else R.drawable.il_duo_happy_light
        is RocketDown -> if (isSystemInDarkTheme()) R.drawable.il_duo_rocket_down_dark else R.drawable.il_duo_rocket_down_light
        is Warning -> if (isSystemInDarkTheme()) R.drawable.il_duo_warning_dark else R.drawable.il_duo_warning_light
        is Globe -> if (isSystemInDarkTheme()) R.drawable.il_duo_globe_dark  else R.drawable.il_duo_globe_light
        is Go -> if (isSystemInDarkTheme()) R.drawable.il_duo_go_dark  else R.drawable.il_duo_go_light
        is Tricky -> if (isSystemInDarkTheme()) R.drawable.il_duo_tricky_dark  else R.drawable.il_duo_tricky_light
        is Question -> if (isSystemInDarkTheme()) R.drawable.il_duo_question_dark  else R.drawable.il_duo_question_light
        is AgainCircle -> if (isSystemInDarkTheme()) R.drawable.il_duo_again_circle_dark  else R.drawable.il_duo_again_circle_light
        is Sunglasses -> if (isSystemInDarkTheme()) R.drawable.il_duo_sunglasses_dark else R.drawable.il_duo_sunglasses_light
        is Video -> if (isSystemInDarkTheme()) R.drawable.il_duo_video_dark else R.drawable.il_duo_video_light
        is Pie -> if (isSystemInDarkTheme()) R.drawable.il_duo_pie_dark else R.drawable.il_duo_pie_light
        is Paw -> if (isSystemInDarkTheme()) R.drawable.il_duo_paw_dark else R.drawable.il_duo_paw_light
        is Custom -> res
    }

    /**
     * Named illustrations are data objects, each a single instance with value equality and a
     * readable toString; Clock, for example, resolves to il_duo_clock_dark in dark theme and
     * il_duo_clock_light otherwise.
     */
    data object Clock : UiIllustration

    data object Rocket : UiIllustration

    data object Shocked : UiIllustration

    data object Document : UiIllustration

    data object RewardBadge : UiIllustration

    data object HeartEyes : UiIllustration

    data object Medal : UiIllustration

    data object Sad : UiIllustration

    data object Dead : UiIllustration

    data object Happy : UiIllustration

    data object RocketDown : UiIllustration

    data object Warning : UiIllustration

    data object Globe : UiIllustration

    data object Go : UiIllustration

    data object Tricky : UiIllustration

    data object Question : UiIllustration

    data object AgainCircle : UiIllustration

    data object Sunglasses : UiIllustration

    data object Video : UiIllustration

    data object Pie : UiIllustration

    data object Paw : UiIllustration

    /**
     * toRes returns res unchanged in both themes, so a caller wanting light and dark variants must
     * choose the id itself; two Custom values with the same res compare equal.
     */
    data class Custom(val res: Int) : UiIllustration
}
