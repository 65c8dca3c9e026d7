/*
 * Builds the top-bar section for a clip list: visible only with two or more clips, each item
 * numbered from 1, highlighted while it equals currentClip, and passing its clip to
 * onClipSelected.
 */
package app.core

import kotlinx.coroutines.flow.StateFlow

class ClipListModel(clips: List<Clip>,currentClip: StateFlow<Clip>, onClipSelected: (Clip) -> Unit) {
    val state = run {
        val visible = clips.size > 1
        val clipItems = clips.map { clip ->
            val index = clips.indexOf(clip) + 1
            TopBarClipItemInfo(
                index,
                highlighted = SelectedClipFlow(currentClip, clip),
                clip.stateFlow(),
            ) { onClipSelected(clip)
            }
        }
        // Zero-based, unlike the item numbers.
        val index = IndexFlow(currentClip, clips)
        TopBarSectionInfo(
            visible,
            clipItems,
            index,
        )
    }
}
