package app.core

// The providers that DaggerAppComponent calls for the application's coroutine scope and the test
// launcher, over AppProvidersModule.

object ProvideAppScopeFactory {
    @JvmStatic
    fun provideAppScope() = AppProvidersModule.provideAppScope()
}

object ProvideTestLauncherFactory {
    @JvmStatic
    fun provideTestLauncher(
        questionsProvider: QuestionsProvider,
        questionSelector: QuestionSelector,
        testResultRepository: TestResultRepository,
        statistics: StatsRepository,
        testRepository: TestRepository,
    ) = AppProvidersModule.provideTestController(questionsProvider, questionSelector, testResultRepository, statistics, testRepository)
}
