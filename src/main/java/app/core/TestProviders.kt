/*
 * Supplies the test area's objects through static factory functions; each object wraps one
 * @JvmStatic method, so Java callers need no instance. All but the data-store provider construct a
 * new object from their arguments on every call. The storage feeds the test repository and the
 * data store feeds the popup storage, so those must be obtained first.
 */
package app.core

import android.app.Application
import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

// The providers that DaggerAppComponent calls for the test area's singletons.

object ProvideTestModeStorageFactory {
    @JvmStatic
    fun provideTestModeStorage(ctx: Context) = TestModeStorage(ctx)
}

object ProvideTestRepositoryFactory {
    @JvmStatic
    fun provideTestRepository(storage: TestModeStorage) = TestRepository(storage)
}

object ProvideQuestionSelectorFactory {
    @JvmStatic
    fun provideQuestionSelector(app: Application, questionsProvider: QuestionsProvider) = QuestionSelector(app, questionsProvider)
}

object ProvideTestResultRepositoryFactory {
    @JvmStatic
    fun provideTestResultRepository(ctx: Context, questionsProvider: QuestionsProvider) = TestResultRepository(ctx, questionsProvider)
}

object ProvideStatsRepositoryFactory {
    @JvmStatic
    fun provideStatsRepository(ctx: Context, questionsProvider: QuestionsProvider) = StatsRepository(ctx, questionsProvider)
}

object ProvideResultPopupDataStoreFactory {
    /**
     * Returns the context's resultPopupDataStore property instead of building a store here.
     */
    @JvmStatic
    fun provideResultPopupDataStore(ctx: Context): DataStore<Preferences> = ctx.resultPopupDataStore
}

object ProvideResultPopupStorageFactory {
    @JvmStatic
    fun provideResultPopupStorage(dataStore: DataStore<Preferences>) = ResultPopupStorage(dataStore)
}
