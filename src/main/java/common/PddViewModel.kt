package common

import android.app.Application
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.AndroidViewModel
import kotlinx.serialization.json.Json
import org.fenromex.pdd.ui.screens.pdd.data.HighwayCodeItemInfo

/**
 * The older rules screen's state: the Highway Code tree of the assets (the file HighwayCodeViewModel
 * reads), the chapters opened on top of its root, and the list position of each.
 */
class PddViewModel(app: Application) : AndroidViewModel(app) {
    private val stack = mutableStateListOf(
        Json { ignoreUnknownKeys = true }.decodeFromString(
            HighwayCodeItemInfo.serializer(),
            app.assets.open("httppages/pddhttp/app_items.json").bufferedReader().use { it.readText() }
        )
    )
    private val listStates = mutableListOf(LazyListState())

    fun backStack(): List<HighwayCodeItemInfo> = stack

    /** The list position of the entry on top. */
    fun uiState(): LazyListState = listStates.last()

    fun push(item: HighwayCodeItemInfo) {
        listStates += LazyListState()
        stack += item
    }

    fun remove(item: HighwayCodeItemInfo) {
        val index = stack.lastIndexOf(item)
        listStates.removeAt(index)
        stack.removeAt(index)
    }
}
