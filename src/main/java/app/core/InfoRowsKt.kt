/*
 * Compose UI for a list of label/value rows. InfoRowsSection stacks each row of a TestModeRowList
 * in a column with 16dp gaps. InfoRow lays out an icon, a title and an end-aligned value on one
 * full-width line. The title style depends on useMediumStyle, while the value always uses the
 * emphasized style.
 */
package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

@Composable
fun InfoRow(
    info: InfoRowInfo,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Decorative icon with no content description, so accessibility services skip it.
        Icon(
            painter = painterResource(info.iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = info.iconTint.toColor(),
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = info.title.text(),
            color = MaterialTheme.colors.neutralPrimary,
            style = if (info.useMediumStyle) MaterialTheme.typography.emphasized else MaterialTheme.typography.regular,
        )
        Spacer(Modifier.width(8.dp))
        // The weighted spacer takes all leftover width and pushes the value text to the end of the
        // row, while the fixed 8dp spacer before it keeps a minimum gap when the title is long.
        Spacer(Modifier.weight(1f))
        Text(
            text = info.value,
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.emphasized,
        )
    }
}

@Composable
fun InfoRowsSection(
    info: TestModeRowList,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        info.rows.forEach { InfoRow(it) }
    }
}
