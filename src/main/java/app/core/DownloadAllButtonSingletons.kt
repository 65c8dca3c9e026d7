/*
 * Holds two composable content lambdas as object properties, so the same lambda instance is reused
 * wherever one is passed. The first lays out a centered, full-width row with a download icon, an
 * 8dp gap and the download-all label. It reads its colors and typography from the current
 * MaterialTheme when composed. The second only renders a section footer with the default icon
 * resources.
 */
package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Download
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * The button content nests its own Row filling the full width, so it stays centered whatever
 * arrangement the receiving RowScope uses.
 */
object DownloadAllButtonSingletons {
    // Контент кнопки "Скачать всё"
    val downloadAllButtonContent: @Composable RowScope.() -> Unit = {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // rely on the label text.
            Icon(
                imageVector = Icons.Rounded.Download,
                contentDescription = null,
                tint = ThemeColors.getNeutralPrimary(MaterialTheme.colors)
            )
            // Keeps an 8dp gap between the icon and the label.
            Spacer(modifier = Modifier.width(8.dp))
            // The text color comes from the same theme call as the icon tint, so both match.
            Text(
                text = stringResource(ExamStrings.downloadAll),
                color = ThemeColors.getNeutralPrimary(MaterialTheme.colors),
                style = TypographyStyles.textStyle(MaterialTheme.typography)
            )
        }
    }

    /**
     * Composes a SectionFooter with the default icon resources.
     */
    val sectionFooterContent: @Composable () -> Unit = {
        SectionFooter(IconResources2.Companion.getDefault())
    }
}
