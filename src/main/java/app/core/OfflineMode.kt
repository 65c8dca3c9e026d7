package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** The offline mode (Poland): the question videos kept on the device. Pending and Failed offer [action] (start or retry). */
sealed interface OfflineModeState {
    data class Pending(val action: () -> Unit) : OfflineModeState
    data class Failed(val action: () -> Unit) : OfflineModeState
    data object Synced : OfflineModeState
}

data class OfflineModeInfo(val state: StateFlow<OfflineModeState>) {
    companion object {
        fun createDefault() = OfflineModeInfo(MutableStateFlow(OfflineModeState.Synced))
    }
}

private val Context.testOptionsDataStore by preferencesDataStore(name = "test_options")

/** Whether the user turned the offline mode on (the test options' store). */
class OfflineModeStorage(private val dataStore: DataStore<Preferences>) {
    fun isOfflineModeEnabled(): Flow<Boolean> = dataStore.data.map { it[OFFLINE_MODE] ?: false }

    suspend fun setOfflineModeEnabled(enabled: Boolean) {
        dataStore.edit { it[OFFLINE_MODE] = enabled }
    }

    private companion object {
        val OFFLINE_MODE = booleanPreferencesKey("offline_mode_enabled")
    }
}

typealias TestOptionsRepository = OfflineModeStorage

/**
 * Downloads every question video for the offline mode. Synced once all are on the device; the
 * action of Pending (or Failed) turns the mode on and downloads what is missing, failing at once
 * without a connection. Once on, it resumes by itself when the presenter is created again.
 */
class OfflineModeController(
    private val storage: OfflineModeStorage,
    private val scope: CoroutineScope,
    private val fileDownloadRepository: FileDownloadRepository,
    private val questionsProvider: QuestionsProvider,
    private val isConnected: () -> Boolean,
) {
    private val state = MutableStateFlow<OfflineModeState>(OfflineModeState.Pending(::sync))
    private var job: Job? = null

    fun createPresenter(): OfflineModeInfo {
        scope.launch {
            if (videos().all(fileDownloadRepository::isDownloaded)) state.value = OfflineModeState.Synced
            else if (storage.isOfflineModeEnabled().first()) sync()
        }
        return OfflineModeInfo(state)
    }

    private fun videos() = questionsProvider.getAllQuestions()
        .filter { it.mediaInfo.mediaType == MediaType.Video }
        .mapNotNull { it.mediaInfo.mediaPath }
        .distinct()

    private fun sync() {
        if (job?.isActive == true) return
        if (!isConnected()) {
            state.value = OfflineModeState.Failed(::sync)
            return
        }
        job = scope.launch {
            storage.setOfflineModeEnabled(true)
            state.value = OfflineModeState.Pending(::sync)
            ExamAnalytics.logDownloadStarted()
            val failed = videos().map { fileDownloadRepository.download(it) }.any { it !is DataResult.Success }
            state.value = if (failed) OfflineModeState.Failed(::sync) else OfflineModeState.Synced
            if (!failed) ExamAnalytics.logDownloadComplete()
        }
    }
}

/** The activity-retained component's module (its one provider takes it). */
class ActivityRetainedModule

object ProvideTestOptionsDataStoreFactory {
    @JvmStatic
    fun provideTestOptionsDataStore(ctx: Context): DataStore<Preferences> = ctx.testOptionsDataStore
}

object ProvideTestOptionsRepositoryFactory {
    @JvmStatic
    fun provideTestOptionsRepository(module: ActivityRetainedModule, dataStore: DataStore<Preferences>) =
        OfflineModeStorage(dataStore)
}
