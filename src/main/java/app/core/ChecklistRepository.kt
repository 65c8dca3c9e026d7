package app.core

import kotlinx.coroutines.flow.Flow

/** The licence checklist and how many of its points the user has passed. */
interface ChecklistRepository {
    /** The downloaded checklist, or the one shipped with the app while none was downloaded. */
    val checklist: ChecklistPoints

    fun observeProgress(): Flow<Int>

    suspend fun saveProgress(completedPoints: Int)
}

class ChecklistRepositoryImpl(
    private val assetsChecklistStorage: ChecklistContent,
    private val serverChecklistStorage: ChecklistStorage,
    private val progressStorage: SettingsStore,
) : ChecklistRepository {
    override val checklist: ChecklistPoints by lazy {
        serverChecklistStorage.loadCached() ?: assetsChecklistStorage.load()
    }

    override fun observeProgress(): Flow<Int> = progressStorage.observePassedPoints()

    override suspend fun saveProgress(completedPoints: Int) = progressStorage.savePassedPoints(completedPoints)
}
