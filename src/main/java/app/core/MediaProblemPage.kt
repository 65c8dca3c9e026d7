/*
 * Lays out a full-width, top-aligned column for a media problem: a header wired to the close
 * callback, one action per answer, then a fixed 16 dp gap at the bottom.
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
fun MediaProblemPage(
    info: MediaProblemPageInfo
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PageHeader(info.title, info.onCloseClick)
        // Each answer's first and second values go to PageAction in that order; an empty list
        // leaves just the header and spacer.
        info.answers.forEach { answer ->
            PageAction(answer.first, answer.second)
        }
        Spacer(
            modifier = Modifier.height(16.dp)
        )
    }
}
