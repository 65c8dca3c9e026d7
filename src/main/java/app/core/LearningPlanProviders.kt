/*
 * Thin static factories, one per dependency. Each builds its value from its parameters and hands
 * the construction to LearningPlanFactory, StorageProvidersModule or a constructor, so the real
 * setup lives there.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.exam.data.services.push.LocalPushScheduler
import kotlinx.coroutines.CoroutineScope

// The providers that DaggerAppComponent calls for the learning plan, the checklist and the clock.

object ProvideCurrentDateTimeFactory {
    @JvmStatic
    fun provideCurrentDateTime(scope: CoroutineScope) = CurrentDateTime(scope)
}

object ProvideLearningPlanDataStoreFactory {
    /** One preferences file for the plan; the questions provider is not needed to open it. */
    @JvmStatic
    fun provideLearningPlanDataStore(ctx: Context, questionsProvider: QuestionsProvider): DataStore<Preferences> =
        ctx.learningPlanDataStore
}

/**
 * Builds the progress storage over the DataStore passed in, such as the plan's preferences file
 * from provideLearningPlanDataStore.
 */
object ProvideProgressStorageFactory {
    @JvmStatic
    fun provideProgressStorage(dataStore: DataStore<Preferences>) = LearningPlanFactory.createStorage(dataStore)
}

object ProvideLearningPlanRepositoryFactory {
    @JvmStatic
    fun provideLearningPlanRepository(
        storage: ProgressStorage,
        statistics: StatsRepository,
        questionsProvider: QuestionsProvider,
        currentDateTime: CurrentDateTime,
        localPushScheduler: LocalPushScheduler,
    ) = LearningPlanFactory.createLearningPlanRepository(storage, statistics, questionsProvider, currentDateTime, localPushScheduler)
}

/**
 * There are two checklist sources: this one through provideServerChecklistStorage and the next
 * through provideAssetsChecklistStorage. provideChecklistRepository takes both of them together
 * with the settings store.
 */
object ProvideChecklistStorageFactory {
    @JvmStatic
    fun provideChecklistStorage(ctx: Context) = StorageProvidersModule.provideServerChecklistStorage(ctx)
}

object ProvideChecklistContentFactory {
    @JvmStatic
    fun provideChecklistContent(ctx: Context) = StorageProvidersModule.provideAssetsChecklistStorage(ctx)
}

/**
 * The settings store comes from StorageProvidersModule.provideProgressStorage, a different method
 * from LearningPlanFactory.createStorage, which builds the plan's ProgressStorage.
 */
object ProvideSettingsStoreFactory {
    @JvmStatic
    fun provideSettingsStore(ctx: Context) = StorageProvidersModule.provideProgressStorage(ctx)
}

object ProvideChecklistRepositoryFactory {
    @JvmStatic
    fun provideChecklistRepository(content: ChecklistContent, storage: ChecklistStorage, settingsStore: SettingsStore) =
        StorageProvidersModule.provideChecklistRepository(content, storage, settingsStore)
}

object ProvideChecklistProgressRepositoryFactory {
    @JvmStatic
    fun provideChecklistProgressRepository(storage: ChecklistStorage, scope: CoroutineScope) =
        ChecklistProgressRepository(storage, scope)
}
