/*
 * Supplies the tickets and themes chains, each built in three steps from a Context: the
 * preferences DataStore, a data storage over it, and a repository over that storage. It also
 * supplies the express and settings storages, which take the Context directly. Each step takes
 * what it needs as a parameter, so the caller decides the order and any reuse.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

// The providers that DaggerAppComponent calls for the tickets, themes, express and internal exam storages.

object ProvideTicketsDataStoreFactory {
    @JvmStatic
    fun provideTicketsDataStore(ctx: Context): DataStore<Preferences> = ctx.ticketsDataStore
}

object ProvideTicketsDataStorageFactory {
    @JvmStatic
    fun provideTicketsDataStorage(dataStore: DataStore<Preferences>) = TicketsDataStorage(dataStore)
}

object ProvideTicketsRepositoryFactory {
    @JvmStatic
    fun provideTicketsRepository(questionsProvider: QuestionsProvider, storage: TicketsDataStorage): TicketsRepository =
        TicketsRepositoryImpl(questionsProvider, storage)
}

object ProvideThemesDataStoreFactory {
    @JvmStatic
    fun provideThemesDataStore(ctx: Context): DataStore<Preferences> = ctx.themesDataStore
}

object ProvideThemesDataStorageFactory {
    @JvmStatic
    fun provideThemesDataStorage(dataStore: DataStore<Preferences>) = ThemesDataStorage(dataStore)
}

object ProvideThemesRepositoryFactory {
    @JvmStatic
    fun provideThemesRepository(storage: ThemesDataStorage) = ThemesRepository(storage)
}

object ProvideExpressStorageFactory {
    @JvmStatic
    fun provideExpressStorage(ctx: Context) = ExpressStorage(ctx)
}

object ProvideSettingsStorageFactory {
    @JvmStatic
    fun provideSettingsStorage(ctx: Context) = SettingsStorage(ctx)
}
