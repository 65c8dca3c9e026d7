package app.core

import androidx.compose.runtime.Composable

/** The look of a result screen button. */
enum class ButtonStyle { Accent, Alternative }

/** A text button: its label, look and action. */
class TextButtonInfo(val text: @Composable () -> String, val style: ButtonStyle, val onClick: () -> Unit)

/** A round icon button; [icon] is a drawable id. */
class IconButtonInfo(val icon: Int?, val onClick: () -> Unit)

/** One row of the result screen's buttons: a full-width button, or an icon button beside a text button. */
sealed class ButtonItem {
    class SingleButton(val buttonInfo: TextButtonInfo) : ButtonItem()
    class DoubleButton(val iconButton: IconButtonInfo, val textButton: TextButtonInfo) : ButtonItem()
}

/** The result screen's buttons, top to bottom. */
data class ButtonsSectionInfo(val buttons: List<ButtonItem>) {
    companion object {
        val default = ButtonsSectionInfo(
            listOf(
                ButtonItem.DoubleButton(IconButtonInfo(DrawableRes.ic_close) {}, TextButtonInfo({ "Next" }, ButtonStyle.Accent) {}),
                ButtonItem.SingleButton(TextButtonInfo({ "Review answers" }, ButtonStyle.Alternative) {}),
            )
        )
    }
}
