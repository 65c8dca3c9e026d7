package common

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.core.TopBar
import org.fenromex.pdd.ui.screens.pdd.data.HighwayCodeItemInfo

/** The older rules screen: a Highway Code entry's items (the current list's rows) under its title; back, or the system back, leaves it. */
object PddScreen {
    @Composable
    fun Content(
        item: HighwayCodeItemInfo,
        listState: LazyListState,
        onItemClick: (HighwayCodeItemInfo) -> Unit,
        onBackClick: () -> Unit,
    ) {
        BackHandler(onBack = onBackClick)
        Column(Modifier.fillMaxSize().navigationBarsPadding()) {
            val scrolled = remember(listState) { derivedStateOf { listState.firstVisibleItemIndex > 0 } }
            TopBar(title = item.name, onBackClick = onBackClick, isElevated = scrolled)
            app.core.Content(item, onItemClick, listState)
        }
    }
}
