package app.core

import android.content.Context
import kotlinx.serialization.json.Json

/** The checklist shipped with the app (assets/checklist_points.json), used until one is downloaded. */
class ChecklistContent(private val ctx: Context) {
    private val json = Json { ignoreUnknownKeys = true }

    fun load(): ChecklistPoints = json.decodeFromString(ctx.assets.readAssetText("checklist_points.json"))
}
