/*
 * Gives UI code a closed set of named color roles that become Compose colors only inside
 * composition. Most roles read the current MaterialTheme palette through ThemeColors helpers. The
 * shadow and contrast roles call helpers that take no palette, Error uses the theme's error color
 * directly, Custom wraps a raw packed value, and Unspecified maps to Color.Unspecified. Because
 * the mapping runs in toColor at composition time, a role follows theme changes without storing
 * any Color.
 */
package app.core

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.core.ThemeColors.getAccentPrimary
import app.core.ThemeColors.getAlternativeBG
import app.core.ThemeColors.getAlternativeBG2
import app.core.ThemeColors.getBrandColorPrimary
import app.core.ThemeColors.getBrandColorSecondary
import app.core.ThemeColors.getErrorMuted
import app.core.ThemeColors.getMainBG
import app.core.ThemeColors.getNeutralPrimary
import app.core.ThemeColors.getNeutralSecondary
import app.core.ThemeColors.getOverlayFaint
import app.core.ThemeColors.getOverlayStrong
import app.core.ThemeColors.getSuccess
import app.core.ThemeColors.getSuccessMuted
import app.core.ThemeColors.getWarmHighlight
import app.core.ThemeColors.getWarmHighlightAlt
import app.core.ThemeColors.getWarning
import app.core.ThemeColors.getWarningMuted

sealed interface UiColor {
    data object AccentPrimary : UiColor

    data object AlternativeBG : UiColor

    data object AlternativeBG2 : UiColor

    data object BrandColorPrimary : UiColor

    data object BrandColorSecondary : UiColor

    /**
     * Resolves through the strong overlay helper rather than a palette lookup.
     */
    data object CardShadow : UiColor

    /**
     * Holds a packed Long passed straight to Compose's Color(Long), which reads its low 32 bits as
     * ARGB, for example 0xFF000000 for opaque black. Being a data class, two Custom values are
     * equal when their Long values match.
     */
    data class Custom(private val color: Long) : UiColor {
        fun getColor() = color
    }

    data object Error : UiColor

    data object ErrorMuted : UiColor

    data object MainBG : UiColor

    /**
     * Resolves through getWarmHighlight, and NeutralContrastSecondary through getWarmHighlightAlt;
     * neither takes the palette.
     */
    data object NeutralContrast : UiColor

    data object NeutralContrastSecondary : UiColor

    data object NeutralPrimary : UiColor

    data object NeutralSecondary : UiColor

    data object Success : UiColor

    data object SuccessMuted : UiColor

    data object Unspecified : UiColor

    /**
     * Resolves through the faint overlay helper, the lighter counterpart of CardShadow.
     */
    data object UpperShadow : UiColor

    data object Warning : UiColor

    data object WarningMuted : UiColor

    /**
     * Must be called from a composable, because most branches read MaterialTheme.colors from the
     * current composition.
     */
    @Composable
    fun toColor(): Color {
        // The when is used as a value over a sealed interface, so adding a role without a branch
        // here stops compilation.
        return when (this) {
            is Custom -> Color(this.getColor())
            is AccentPrimary -> getAccentPrimary(MaterialTheme.colors)
            is AlternativeBG -> getAlternativeBG(MaterialTheme.colors)
            is AlternativeBG2 -> getAlternativeBG2(MaterialTheme.colors)
            is BrandColorPrimary -> getBrandColorPrimary(MaterialTheme.colors)
            is BrandColorSecondary -> getBrandColorSecondary(MaterialTheme.colors)
            is CardShadow -> getOverlayStrong()
            is Error -> MaterialTheme.colors.error
            is ErrorMuted -> getErrorMuted(MaterialTheme.colors)
            is MainBG -> getMainBG(MaterialTheme.colors)
            is NeutralContrast -> getWarmHighlight()
            is NeutralContrastSecondary -> getWarmHighlightAlt()
            is NeutralPrimary -> getNeutralPrimary(MaterialTheme.colors)
            is NeutralSecondary -> getNeutralSecondary(MaterialTheme.colors)
            is Success -> getSuccess(MaterialTheme.colors)
            is SuccessMuted -> getSuccessMuted(MaterialTheme.colors)
            is Unspecified -> Color.Unspecified
            is UpperShadow -> getOverlayFaint()
            is Warning -> getWarning(MaterialTheme.colors)
            is WarningMuted -> getWarningMuted(MaterialTheme.colors)
        }
    }
}
