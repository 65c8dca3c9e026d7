/*
 * Builds checklist storage from a Context and combines an assets source, a server source and a
 * settings store into one ChecklistRepository.
 */
package app.core

import android.content.Context

object StorageProvidersModule {

    fun provideAssetsChecklistStorage(ctx: Context)
            = ChecklistContent(ctx)

    fun provideProgressStorage(ctx: Context) = SettingsStore(ctx)

    fun provideChecklistRepository(
        assetsChecklistStorage: ChecklistContent,
        serverChecklistStorage: ChecklistStorage,
        progressStorage: SettingsStore
    ): ChecklistRepository = ChecklistRepositoryImpl(
        assetsChecklistStorage,
        serverChecklistStorage,
        progressStorage
    )

    /**
     * The declared type ChecklistStorage matches the parameter that provideChecklistRepository
     * expects.
     */
    fun provideServerChecklistStorage(ctx: Context): ChecklistStorage
            = ChecklistStorage(ctx)
}
