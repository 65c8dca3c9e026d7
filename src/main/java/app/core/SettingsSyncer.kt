package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

/**
 * The "getting your clips ready" popup, shown while the clip storage is being read.
 */
class SettingsSyncer(
    private val mainDataStorage: MainDataStorage,
    private val scope: CoroutineScope,
) {
    fun sync() = DownloadNextPopupSectionInfo(
        visible = mainDataStorage.loadingFlow().stateIn(scope, SharingStarted.Eagerly, false),
        onDismissRequest = {},
    )
}
