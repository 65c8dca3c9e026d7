/*
 * Holds the app's light and dark colour values and picks between them through Compose Colors
 * extension getters that branch on isLight, so one name gives the right shade for the palette in
 * use. The two Material palettes built further down set isLight, so under darkColors every getter
 * returns its Dark value and under lightColors its Light value. The ThemeColors object and the
 * capitalised extensions re-expose the same getters under other names. JvmName annotations keep
 * those duplicates from sharing JVM signatures. The overlays, brandAccent and warmHighlight do not
 * vary by theme.
 */
package app.core

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.lightColors
import androidx.compose.material.darkColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

// =================================================================
// COLOR DEFINITIONS - Consolidated light/dark palettes
// =================================================================

// --- Background Colors ---
val mainBGLight = Color(0xFFFCFCFC)
val mainBGDark = Color(0xFF1B1621)

val alternativeBGLight = Color(0xFFF2F0F5)
val alternativeBGDark = Color(0xFF483E52)

val alternativeBG2Light = Color(0xFFE9E7EB)
val alternativeBG2Dark = Color(0xFF3B3442)

// --- Primary & Accent Colors ---
val brandColorPrimaryLight = Color(0xFF401971)
val brandColorPrimaryDark = Color(0xFFBEA2E1)

val brandColorSecondaryLight = Color(0xFF6B2ABC)
val brandColorSecondaryDark = Color(0xFF9A75C8)

val accentPrimaryLight = Color(0xFFFA5732)
val accentPrimaryDark = Color(0xFFFF6F4F)

// --- Neutral Colors ---
val neutralPrimaryLight = Color(0xFF150826)
val neutralPrimaryDark = Color(0xFFF2F2F2)

val neutralSecondaryLight = Color(0xFF797282)
val neutralSecondaryDark = Color(0xFFAFA7B9)

// --- Specialized Colors ---
val warmHighlight = Color(0xFFFFFCFC) // Consistent across themes
/**
 * Same value as warmHighlight.
 */
val warmHighlightAlt = Color(0xFFFFFCFC)
/**
 * The surfaceTint pair fills the Material error slot in both palettes below, not errorMuted.
 */
val surfaceTintLight = Color(0xFFFF2346)
val surfaceTintDark = Color(0xFFFF89A1)


// --- Error & Status Colors ---
val errorMutedLight = Color(0xFFFFE0E5)
val errorMutedDark = Color(0xFF713D47)

val warningLight = Color(0xFFFFED28)
val warningDark = Color(0xFFEEE793)

val warningMutedLight = Color(0xFFFFFBD4)
val warningMutedDark = Color(0xFF5F4C0A)

val successLight = Color(0xFF00A850)
val successDark = Color(0xFF83D1A4)

val successMutedLight = Color(0xFFD4FCE7)
val successMutedDark = Color(0xFF396C4F)


// --- Overlay Colors ---
val overlaySoft = Color(0x80371661)
/**
 * The three overlays share one RGB value and differ only in the leading alpha byte of the ARGB
 * literal; none has a dark variant.
 */
val overlayStrong = Color(0x47371661)
val overlayFaint = Color(0x39371661)



val Colors.mainBG : Color
    /**
     * isLight comes from the Colors instance, so with darkColors passed in this returns
     * mainBGDark; every theme-dependent getter below follows the same rule.
     */
    @Composable get() = if (isLight) mainBGLight else mainBGDark
/**
 * Fixed value, the same in light and dark mode.
 */
val brandAccent = Color(0xFF2D2733)

val Colors.alternativeBG: Color
    @Composable get() = if (isLight) alternativeBGLight else alternativeBGDark

val Colors.mainBackground: Color
    /**
     * Alias that delegates to mainBG, so both names always agree.
     */
    @Composable get() = mainBG
val Colors.alternativeBackground: Color
    @Composable get() = alternativeBG
/**
 * The extension property mainBG already compiles to a JVM method named getMainBG taking Colors, so
 * each of these functions needs its own JvmName to avoid a signature clash.
 */
@JvmName("mainBGOf") @Composable fun Colors.getMainBG() = mainBG
@JvmName("accentPrimaryOf") @Composable fun Colors.getAccentPrimary() = accentPrimary
@JvmName("neutralPrimaryOf") @Composable fun Colors.getNeutralPrimary() = neutralPrimary
@JvmName("errorMutedOf") @Composable fun Colors.getErrorMuted() = errorMuted
@JvmName("warningMutedOf") @Composable fun Colors.getWarningMuted() = warningMuted
@JvmName("successMutedOf") @Composable fun Colors.getSuccessMuted() = successMuted

val Colors.alternativeBG2: Color
    @Composable get() = if (isLight) alternativeBG2Light else alternativeBG2Dark
val Colors.brandColorPrimary: Color
    @Composable get() = if (isLight) brandColorPrimaryLight else brandColorPrimaryDark


val Colors.brandColorSecondary: Color
    @Composable get() = if (isLight) brandColorSecondaryLight else brandColorSecondaryDark


val Colors.accentPrimary: Color
    @Composable get() = if (isLight) accentPrimaryLight else accentPrimaryDark
val Colors.neutralPrimary: Color
    @Composable get() = if (isLight) neutralPrimaryLight else neutralPrimaryDark

val Colors.neutralSecondary: Color
    @Composable get() = if (isLight) neutralSecondaryLight else neutralSecondaryDark


// --- Error / Status Colors ---
val Colors.errorMuted: Color
    @Composable get() = if (isLight) errorMutedLight else errorMutedDark

val Colors.warning: Color
    @Composable get() = if (isLight)warningLight else warningDark

val Colors.warningMuted: Color
    @Composable get() = if (isLight)warningMutedLight else warningMutedDark



// --- Success Colors ---
val Colors.success: Color
    @Composable get() = if (isLight)successLight else successDark

val Colors.successMuted: Color
    @Composable get() = if (isLight)successMutedLight else successMutedDark




/**
 * Shares its name with the imported builder; the call with arguments still resolves to that
 * function, and the builder marks the result as light, which the isLight getters read.
 */
val lightColors: Colors = lightColors(
    primary = brandColorPrimaryLight,
    primaryVariant = brandColorSecondaryLight,
    secondary = accentPrimaryLight,
    secondaryVariant = accentPrimaryLight,
    background = mainBGLight,
    surface = mainBGLight,
    error = surfaceTintLight, // Error for light theme
    onPrimary = warmHighlight,
    onSecondary = warmHighlight,
    onBackground = neutralPrimaryLight,
    onSurface = neutralPrimaryLight,
    onError = warmHighlight,
)


/**
 * The builder marks this palette as dark, so the extension getters return their Dark values for
 * it. The on-colours for primary, secondary and error keep the same warmHighlight as the light
 * palette.
 */
val darkColors: Colors = darkColors(
    primary = brandColorPrimaryDark,
    primaryVariant = brandColorSecondaryDark,
    secondary = accentPrimaryDark,
    secondaryVariant = accentPrimaryDark,
    background = mainBGDark,
    surface = mainBGDark,
    error = surfaceTintDark, // Error for dark theme
    onPrimary = warmHighlight,
    onSecondary = warmHighlight,
    onBackground = neutralPrimaryDark,
    onSurface = neutralPrimaryDark,
    onError = warmHighlight,
)



/**
 * linearGradient with no offsets runs from the top-left to the bottom-right of the area it fills.
 * The light gradient starts at brandColorPrimaryLight, while the dark one uses two colours of its
 * own.
 */
val Colors.purpleBackgroundGradient: Brush
    @Composable get() {

        return   if (isLight)
             Brush.linearGradient(listOf(brandColorPrimaryLight, Color(0xFF7A30D7)))
        else
             Brush.linearGradient(listOf(Color(0xFF3F2A58) , Color(0xFF8765B2) ))


    }

/**
 * The getters above in the static form that callers use: ThemeColors.getMainBG(MaterialTheme.colors).
 */
object ThemeColors {
    /**
     * Each getter reads the Colors passed in, not the ambient theme, so a caller can ask for the
     * light or dark shade by passing that palette.
     */
    @Composable fun getMainBG(colors: Colors) = colors.mainBG
    @Composable fun getAlternativeBG(colors: Colors) = colors.alternativeBG
    @Composable fun getBrandColorPrimary(colors: Colors) = colors.brandColorPrimary
    @Composable fun getBrandColorSecondary(colors: Colors) = colors.brandColorSecondary
    @Composable fun getAccentPrimary(colors: Colors) = colors.accentPrimary
    @Composable fun getNeutralPrimary(colors: Colors) = colors.neutralPrimary
    @Composable fun getNeutralSecondary(colors: Colors) = colors.neutralSecondary
    @Composable fun getAlternativeBG2(colors: Colors) = colors.alternativeBG2
    @Composable fun getErrorMuted(colors: Colors) = colors.errorMuted
    @Composable fun getWarning(colors: Colors) = colors.warning
    @Composable fun getWarningMuted(colors: Colors) = colors.warningMuted
    @Composable fun getSuccess(colors: Colors) = colors.success
    @Composable fun getSuccessMuted(colors: Colors) = colors.successMuted
    @Composable fun getPurpleBackgroundGradient(colors: Colors) = colors.purpleBackgroundGradient
    /**
     * Non-composable because these return fixed values.
     */
    fun getBrandAccent() = brandAccent
    fun getOverlayFaint() = overlayFaint
    fun getOverlayStrong() = overlayStrong
    /**
     * The fully qualified name is required because a bare overlayStrong here would resolve to this
     * property and recurse. The JvmName keeps its getter from clashing with getOverlayStrong
     * above; the same holds for warmHighlight and brandAccent.
     */
    val overlayStrong @JvmName("overlayStrong") get() = app.core.overlayStrong
    val warmHighlight @JvmName("warmHighlight") get() = app.core.warmHighlight
    val brandAccent @JvmName("brandAccent") get() = app.core.brandAccent
    fun getWarmHighlightAlt() = warmHighlightAlt
    /**
     * Inside the object, warmHighlight resolves to the member property above, which returns the
     * top-level value, so the result is the same.
     */
    fun getWarmHighlight() = warmHighlight
    fun getNeutralSecondaryLight() = neutralSecondaryLight
    fun getNeutralSecondaryDark() = neutralSecondaryDark
    val neutralPrimaryLight @JvmName("neutralPrimaryLight") get() = app.core.neutralPrimaryLight
    /**
     * Unlike the get functions, these read MaterialTheme.colors, so they follow the theme active
     * where they are read and only work during composition.
     */
    val NeutralPrimary @Composable get() = MaterialTheme.colors.neutralPrimary
    val NeutralSecondary @Composable get() = MaterialTheme.colors.neutralSecondary
    val AccentPrimary @Composable get() = MaterialTheme.colors.accentPrimary
    /**
     * The default getter names here would match those of overlayStrong and brandAccent, hence the
     * distinct JvmName values.
     */
    val OverlayStrong @JvmName("OverlayStrong") get() = app.core.overlayStrong
    val BrandAccent @JvmName("BrandAccent") get() = app.core.brandAccent
    /**
     * Returns the same palette instances built above, not copies.
     */
    fun getLightColors() = lightColors
    fun getDarkColors() = darkColors
}

/** The palette's tokens in the capitalised form the bottom navigation reads: MaterialTheme.colors.MainBG. */
val Colors.MainBG @Composable @JvmName("MainBGCaps") get() = mainBG
/**
 * As with MainBG, the Caps JvmName stops this getter from sharing a JVM signature with the
 * lowercase property of the same spelling.
 */
val Colors.BrandColorPrimary @Composable @JvmName("BrandColorPrimaryCaps") get() = brandColorPrimary
val Colors.NeutralSecondary @Composable @JvmName("NeutralSecondaryCaps") get() = neutralSecondary

/** The same palette under the name some screens use. */
typealias AppColors = ThemeColors
