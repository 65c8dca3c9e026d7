package app.core

import javax.inject.Inject

/**
 * The test results' fragment as the component injects it (its only caller): the statistics, the
 * plan, the themes, tickets and clips, and the stored test results. No screen shows it yet.
 */
class TestResultsFragment : BaseFragment() {
    @Inject
    lateinit var statistics: StatsRepository
    @Inject
    lateinit var learningPlanRepository: LearningPlanRepository
    @Inject
    lateinit var themesRepository: ThemesRepository
    @Inject
    lateinit var expressHelper: ExpressHelper
    @Inject
    lateinit var ticketsRepository: TicketsRepository
    @Inject
    lateinit var hazardRepository: ClipRepository
    @Inject
    lateinit var testResultRepository: TestResultRepository

    override fun inject(component: Any) =
        (component as TestResultsFragmentInjector).injectTestResultsFragment(this)
}

/** A plain information fragment as the component knows it (its only caller): nothing to inject. */
class SimpleInfoFragment : BaseFragment()
