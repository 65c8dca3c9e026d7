/*
 * Exposes the screen's content as getters. playerVisible and overlayAlpha return Compose State, so
 * composables that read them update when the values change.
 */
package app.core

import androidx.compose.runtime.State
import androidx.media3.common.Player

/** What the hazard test screen shows and does (ClipController). */
interface TestScreenInfo {
    fun topBar(): TopBarSectionInfo
    fun player(): Player?
    fun playerVisible(): State<Boolean>
    fun onClick(): () -> Unit
    fun onLongClick(): () -> Unit
    fun seekTrack(): SeekTrackInfo
    fun overlayAlpha(): State<Float>
    fun debugInfo(): DebugSectionInfo
    fun scoreInfo(): TooMuchClicksSectionInfo
}
