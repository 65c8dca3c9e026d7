package app.core

import app.core.k61
import app.core.py3

data class DebugSectionInfo(
    val visible: k61<Boolean>,
    val clipId: k61<String>,
    val filename: k61<String>,
    val taps: k61<String>,
    val onScoreTapClick: (Int) -> Unit,
    val onSpawn10RandomTapsClick: () -> Unit,
    val onNextClipClick: () -> Unit,
    val onDismissRequest: () -> Unit
) {
    /**
     * Fixed sample values; its handlers do nothing, so clicks on this instance have no effect.
     */
    companion object {
        val default = DebugSectionInfo(
            visible = py3.a(true),
            clipId = py3.a("1"),
            filename = py3.a("filename.mp4"),
            taps = py3.a("5"),
            onScoreTapClick = {},
            onSpawn10RandomTapsClick = {},
            onNextClipClick = {},
            onDismissRequest = {},
        )
    }
}
