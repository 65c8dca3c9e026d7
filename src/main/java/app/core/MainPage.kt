/*
 * Lays out a full-width, top-aligned column. It shows a header with the title and close callback,
 * then one PageAction per answers entry, then 16dp of trailing space.
 */
package app.core

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun MainPage(info: MainPageInfo) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PageHeader(info.title, info.onCloseClick)

        // Each entry destructures into a title and its answers. An empty collection leaves only
        // the header and the spacer.
        for ((title, answers) in info.answers)
            PageAction(title, answers)

        Spacer(modifier = Modifier.height(16.dp))
    }
}
