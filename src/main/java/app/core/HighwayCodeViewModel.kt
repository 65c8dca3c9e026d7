/*
 * Loads a highway code item description from a bundled JSON asset when the view model is created
 * and keeps it for the UI. Parsing ignores unknown keys, and each parseItemInfo call also replaces
 * currentItemInfo.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import kotlinx.serialization.json.Json
import org.fenromex.pdd.ui.screens.pdd.data.HighwayCodeItemInfo

class HighwayCodeViewModel(app: Application) : AndroidViewModel(app) {

    val json = Json { ignoreUnknownKeys = true }
    val itemInfo: HighwayCodeItemInfo

    init {
        // Reads the whole asset synchronously during construction, so a missing file or invalid
        // JSON makes the constructor throw.
        itemInfo = parseItemInfo(app.assets
            .open("httppages/pddhttp/app_items.json")
            .bufferedReader()
            .use { it.readText() }
        )
    }

    var currentItemInfo: HighwayCodeItemInfo = itemInfo
        internal set

    fun parseItemInfo(itemJson: String): HighwayCodeItemInfo {
        this.currentItemInfo = json.decodeFromString(
            HighwayCodeItemInfo.serializer(), itemJson
        )
        return this.currentItemInfo
    }

}
