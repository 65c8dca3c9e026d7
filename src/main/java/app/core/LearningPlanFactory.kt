/*
 * Builds the learning-plan objects: createStorage wraps a preferences DataStore in
 * ProgressStorage, and that storage is one of the inputs createLearningPlanRepository passes to a
 * new ProgressRepository.
 */
package app.core

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.exam.data.services.push.LocalPushScheduler

object LearningPlanFactory {
    fun createLearningPlanRepository(
        storage: ProgressStorage,
        statistics: StatsRepository,
        questionsProvider: QuestionsProvider,
        currentDateTime: ClockViewModel,
        localPushScheduler: LocalPushScheduler,
    ): LearningPlanRepository {
        // Each call builds a fresh instance, and callers see only the LearningPlanRepository type.
        return ProgressRepository(
            storage = storage,
            statistics = statistics,
            questionsProvider = questionsProvider,
            currentDateTime = currentDateTime,
            localPushScheduler = localPushScheduler,
        )
    }

    fun createStorage(dataStore: DataStore<Preferences>): ProgressStorage {
        return ProgressStorage(dataStore)
    }
}
