/*
 * Builds app-wide objects by hand: a coroutine scope on the default dispatcher, date-time helpers,
 * a test launcher and a Context-bound state store. provideCurrentDateTime takes a scope from its
 * caller, and provideAppScope can supply one.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object AppProvidersModule {

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    fun provideAppScope() = CoroutineScope(SupervisorJob() + DispatcherProvider.default)

    fun provideCurrentDateTimeProvider() = CurrentDateTimeProvider()

    fun provideCurrentDateTime(scope: CoroutineScope) = CurrentDateTime(scope)

    /**
     * Returns a TestLauncher, and the five arguments are passed through in the same order.
     */
    fun provideTestController(
        questionsProvider: QuestionsProvider,
        expressHelper: ExpressHelper,
        favoriteQuestionsManager: FavoriteQuestionsManager,
        statistics: StatsRepository,
        testRepository: TestRepository,
    ) = TestLauncher(
        questionsProvider,
        expressHelper,
        favoriteQuestionsManager,
        statistics,
        testRepository,
    )

    fun provideStateStore(ctx: Context) = StateStore(ctx)
}

/** The clock that provideCurrentDateTimeProvider hands out; nothing reads it yet. */
class CurrentDateTimeProvider
