package app.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * The express screen: the number of questions, the count in each confidence group, the about
 * button, a click on a group (null: the least known questions first) and the first-open hint.
 */
data class ProgressInfo(
    val total: Int,
    val knownPerfectCount: Flow<Int>,
    val knownGoodCount: Flow<Int>,
    val knownCount: Flow<Int>,
    val dontKnowCount: Flow<Int>,
    val onAboutClick: () -> Unit,
    val onAnswer: (Confidence?) -> Unit,
    val section: HintPopupInfo,
)

/** The express screen's hint until it is closed. */
@Composable
fun ProgressSection(info: HintPopupInfo) {
    if (!info.visible.collectAsStateWithLifecycle().value) return
    Row(
        Modifier
            .padding(16.dp)
            .fillMaxWidth()
            .background(MaterialTheme.colors.alternativeBG, RoundedCornerShape(20.dp))
            .padding(start = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            stringResource(Strings.expressHint),
            Modifier.weight(1f).padding(vertical = 12.dp),
            color = MaterialTheme.colors.neutralPrimary,
            style = MaterialTheme.typography.hintStyle,
        )
        IconButton(onClick = info.onDismissClick) { Icon(Icons.Default.Close, contentDescription = null) }
    }
}
