/*
 * Defines the app's text styles as a handful of private TextStyle values built by one helper, all
 * in the sans-serif family. Many extension properties on Material's Typography then hand out those
 * same values under the names that callers use. The TypographyStyles object offers them again as
 * static functions that take a Typography. The Typography argument is only the receiver for
 * lookups: except where a function reads one of Material's own members, the result does not depend
 * on it.
 */
package app.core

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

/** The font of the text drawn on canvases (the clip's score pills). */
val fontFamily: FontFamily = FontFamily.SansSerif

// The app's text styles: a few sizes and weights, named by the places that use them.

private fun style(size: Int, weight: FontWeight = FontWeight.Normal, lineHeight: TextUnit = (size + 6).sp) =
    TextStyle(fontFamily = FontFamily.SansSerif, fontSize = size.sp, fontWeight = weight, lineHeight = lineHeight)

/**
 * Line height defaults to font size plus 6sp, so this headline is 24sp on 30sp lines.
 */
private val headlineText = style(24, FontWeight.Bold)
private val titleText = style(20, FontWeight.SemiBold)
private val subtitleText = style(17, FontWeight.SemiBold)
private val bodyText = style(16)
private val emphasizedText = style(16, FontWeight.Medium)
private val buttonText = style(16, FontWeight.SemiBold)
private val labelText = style(14, FontWeight.Medium)
private val captionText = style(13)
/**
 * These nine values are the only TextStyle instances shared by the extensions below, so changing
 * one restyles every alias that points to it.
 */
private val smallText = style(12)

val Typography.headline get() = headlineText
val Typography.headlineStyle get() = headlineText
/**
 * Unlike the others, this getter builds a new 32sp SemiBold style on each read, with 38sp line
 * height.
 */
val Typography.h1SemiBold get() = style(32, FontWeight.SemiBold)
val Typography.screenTitle get() = headlineText
val Typography.loadingTitleStyle get() = headlineText
val Typography.titleStyle get() = titleText
val Typography.subtitleStyle get() = subtitleText
val Typography.sectionTitle get() = subtitleText
val Typography.itemTitle get() = subtitleText
val Typography.PointTitle get() = subtitleText
val Typography.nicknameStyle get() = subtitleText
val Typography.body get() = bodyText
val Typography.bodyRegular get() = bodyText
val Typography.bodyStyle get() = bodyText
val Typography.regular get() = bodyText
val Typography.textStyle get() = bodyText
val Typography.TextStyles get() = bodyText
val Typography.jakartaSans get() = bodyText
val Typography.optionText get() = bodyText
val Typography.fieldText get() = bodyText
val Typography.editStyle get() = bodyText
val Typography.emphasized get() = emphasizedText
val Typography.valueStyle get() = emphasizedText
val Typography.numberStyle get() = emphasizedText
/**
 * Clip numbers reuse the 14sp Medium label style.
 */
val Typography.clipNumber get() = labelText
val Typography.buttonTextStyle get() = buttonText
val Typography.labelStyle get() = labelText
val Typography.chipStyle get() = labelText
/**
 * The selected tab uses the 14sp Medium label and the unselected tab the 13sp caption, so
 * switching tabs changes both size and weight.
 */
val Typography.selectedTab get() = labelText
val Typography.unselectedTab get() = captionText
val Typography.captionStyle get() = captionText
val Typography.hintStyle get() = captionText
val Typography.supportingText get() = captionText
val Typography.itemDescription get() = captionText
val Typography.PointSubtitle get() = captionText
/**
 * The loading subtitle is ordinary 16sp body text, while the loading title uses the 24sp headline.
 */
val Typography.loadingSubtitleStyle get() = bodyText
val Typography.small get() = smallText
fun Typography.getSubtitle() = subtitleText
fun Typography.getCaption() = captionText

/** The styles above in the static form that callers use: TypographyStyles.titleStyle(MaterialTheme.typography). */
object TypographyStyles {
    /**
     * Only the default font family is set; every other slot keeps Material's default sizes and
     * weights.
     */
    fun getTypography() = Typography(defaultFontFamily = FontFamily.SansSerif)
    fun numberFontFamily() = FontFamily.SansSerif
    /**
     * These three names return the same 20sp SemiBold style.
     */
    fun titleStyle(typography: Typography) = typography.titleStyle
    fun title(typography: Typography) = typography.titleStyle
    fun titleText(typography: Typography) = typography.titleStyle
    fun headlineStyle(typography: Typography) = typography.headlineStyle
    /**
     * Resolves to the 32sp style, which is built anew on each call.
     */
    fun scoreStyle(typography: Typography) = typography.h1SemiBold
    fun subtitleStyle(typography: Typography) = typography.subtitleStyle
    fun sectionTitle(typography: Typography) = typography.sectionTitle
    fun groupLabelStyle(typography: Typography) = typography.subtitleStyle
    fun statTitle(typography: Typography) = typography.captionStyle
    fun statValue(typography: Typography) = typography.subtitleStyle
    fun graphTitle(typography: Typography) = typography.subtitleStyle
    fun body(typography: Typography) = typography.body
    fun bodyStyle(typography: Typography) = typography.bodyStyle
    fun textStyle(typography: Typography) = typography.textStyle
    fun getTextStyle(typography: Typography) = typography.textStyle
    fun itemText(typography: Typography) = typography.bodyStyle
    fun searchText(typography: Typography) = typography.bodyStyle
    fun policyTextStyle(typography: Typography) = typography.captionStyle
    fun bodyMediumStyle(typography: Typography) = typography.emphasized
    fun valueStyle(typography: Typography) = typography.valueStyle
    fun groupValueStyle(typography: Typography) = typography.valueStyle
    fun priceStyle(typography: Typography) = typography.subtitleStyle
    fun buttonStyle(typography: Typography) = typography.buttonTextStyle
    fun buttonText(typography: Typography) = typography.buttonTextStyle
    fun labelStyle(typography: Typography) = typography.labelStyle
    /**
     * Typography has a caption member, and it wins over any extension. This function therefore
     * returns Material's caption from the passed typography, not the 13sp captionText that
     * captionStyle returns.
     */
    fun caption(typography: Typography) = typography.caption
    fun captionStyle(typography: Typography) = typography.captionStyle
    fun descriptionStyle(typography: Typography) = typography.captionStyle
    fun hintStyle(typography: Typography) = typography.hintStyle
    fun subtitle(typography: Typography) = typography.subtitleStyle
    fun footnote(typography: Typography) = typography.captionStyle
    fun message(typography: Typography) = typography.body
    /**
     * The smallest shared style: 12sp at normal weight with 18sp lines.
     */
    fun badge(typography: Typography) = typography.small
}

/** The same styles under the name some screens use. */
typealias TextStyles = TypographyStyles
