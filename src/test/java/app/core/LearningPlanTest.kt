/*
 * Tests the learning plan repository and the two state holders built on it, over a PlanGraph in a
 * temporary folder with days counted in UTC. Each test creates stats with some questions already
 * marked right, builds the plan over them, and sets an exam date relative to now. Suspend reads go
 * through await with a five-second limit. State holder flows are awaited until they reach the
 * expected value, because their first emissions may still hold earlier values. The checks cover
 * goals derived from the exam date and the learned count, the plan once the date has passed,
 * progress against the plan's expected pace, and what resetting clears.
 */
package app.core

import java.util.Date
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LearningPlanTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Lazy, so that the TemporaryFolder rule has created its root before PlanGraph uses it;
     * tearDown closes the graph, which restores the time zone and the WorkManager delegate.
     */
    private val graph by lazy { PlanGraph(folder.root) }
    private val storage get() = graph.storage
    /**
     * A getter, so each read takes the current time.
     */
    private val today get() = Date()

    @After
    fun tearDown() = graph.close()

    /**
     * withTimeout turns a flow that never emits into a failure after 5000 ms instead of blocking
     * the run.
     */
    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(5000) { block() } }

    @Test
    fun todaysGoalsFollowFromTheExamDateAndTheLearnedQuestionsAndTheAgendaCountsWhatWasDone() {
        val total = graph.questions.getAllQuestions().size
        val stats = graph.stats(learned = 2)
        val plan = graph.repository(stats)
        await { plan.updateLastStudyDate(daysFromNow(3)) }

        // The questions still to learn spread over the days left; above 50 questions a day the time
        // goal is capped at 20 minutes.
        val target = (total - 2) / 3
        val first = await { plan.observePlanParams().first() }
        assertEquals(PlanTimer(0, target, 0, 20 * 60, true), first)
        // Reading the plan params stores today's question target, and the stored start count
        // equals the 2 questions already learned.
        assertEquals(target, await { storage.observeQuestionTarget(today).first() })
        assertEquals(2, await { storage.observeStartCount(today).first() })

        // Later the same day the stored goals stand, and what was learned since counts as solved,
        // on the open agenda too.
        val agenda = TodayAgendaStateHolder(plan, graph.scope).create()
        await { agenda.totalToday.first { it == target } }
        // Marks the next target questions right, skipping the two already learned, so the solved
        // count reaches the target exactly.
        graph.questions.getAllQuestions().drop(2).take(target).forEach(stats::markSuccess)
        await { plan.saveSeconds(first.goalSeconds + 30) }
        // The goal stays at first.goalSeconds after 30 seconds more were saved, so the stored goal
        // is not recomputed the same day.
        assertEquals(PlanTimer(target, target, 2, first.goalSeconds, true), await { plan.observePlanParams().first() })

        await { agenda.title.first { it == UiText.Resource(ProgressStrings.agendaDone) } }
        await { agenda.titleColor.first { it == UiColor.Success } }
        await { agenda.completedToday.first { it == target } }
        await { agenda.totalToday.first { it == target } }
        // The agenda's minutes are the goal seconds divided by 60, rounded down.
        await { agenda.completedLater.first { it == first.goalSeconds / 60 } }
        await { agenda.totalLater.first { it == first.goalSeconds / 60 } }
    }

    @Test
    fun withoutAnExamDateTheDefaultGoalHoldsAndOnceTheDateHasPassedThePlanIsOver() {
        val plan = graph.repository(graph.stats())
        await { plan.updateTodaySolvedQuestions(7) }
        // Without an exam date the defaults are 20 questions and 300 seconds and the plan is not
        // working, yet the 7 solved questions are still counted.
        assertEquals(PlanTimer(7, 20, 0, 300, false), await { plan.observePlanParams().first() })
        assertFalse(await { plan.observeExamPassed().first() })

        await { plan.updateLastStudyDate(daysFromNow(-1)) }
        val over = await { plan.observePlanParams().first() }
        // With the exam date set to yesterday every goal is zero, and observeExamPassed turns
        // true.
        assertEquals(PlanTimer(0, 0, 0, 0, false), over)
        assertFalse(over.working)
        assertTrue(await { plan.observeExamPassed().first() })

        // Answering the "did you pass?" question sets the plan up again and closes the question.
        await { plan.updateDailyState() }
        await { plan.resetDailyGoalFinished() }
        assertFalse(await { plan.observeExamPassed().first() })
        // The next start does not ask again.
        await { graph.repository(graph.stats()).observePlanParams().first() }
        assertFalse(await { plan.observeExamPassed().first() })
    }

    @Test
    fun theProgressSectionComparesTheProgressWithWhatThePlanExpectsByNow() {
        val learned = 2
        // This first stats object marks the questions; the second one is created empty and is used
        // by the plan, so the test relies on those marks being kept outside the object.
        graph.stats(learned)
        val stats = graph.stats()
        val plan = graph.repository(stats)
        await {
            plan.updateLastStudyDate(daysFromNow(3))
            plan.updateDailyState()
        }
        val section = ProgressStateHolder(plan, graph.scope, stats).state
        // progress is the learned share of all questions; for example, 2 of 1000 questions gives
        // 0.002.
        val progress = learned.toFloat() / graph.questions.getAllQuestions().size
        // Set up today: the rocket stands at the progress made, no pin yet, and the line says so.
        await { section.maxFraction.first { it == progress } }
        await { section.valueLabel.first { it == UiText.Resource(ProgressStrings.recordedToday) } }
        // With the exam three days away, the right label carries "3" as its parameter.
        await { section.rightLabel.first { it == UiText.Resource(ProgressStrings.daysLeftCount, listOf("3")) } }

        // Set up a day ago with the same progress: a day of four has passed, so the plan expects a
        // quarter more than was stored, and the progress made is lower than that.
        await { storage.setLastUpdateDate(daysFromNow(-1)) }
        // For example, progress 0.002 gives 0.252, and coerceIn keeps the result within 0 to 1.
        val expected = (0.25f + progress).coerceIn(0f, 1f)
        assertEquals(expected, await { plan.observePlanProgress().first() })
        val dayLater = ProgressStateHolder(plan, graph.scope, stats).state
        await { dayLater.currentFraction.first { it == expected } }
        // The value label switches to recentLower once the expected fraction is above the progress
        // made, and it carries the learned count as text.
        val label = await { dayLater.valueLabel.first { (it as? UiText.Resource)?.id == ProgressStrings.recentLower } }
        assertEquals("$learned", (label as UiText.Resource).params.first())
    }

    @Test
    fun resettingClearsWhatWasDoneAndSettingThePlanUpAgainClearsTheDaysGoals() {
        val stats = graph.stats(learned = 3)
        val plan = graph.repository(stats)
        await {
            plan.updateLastStudyDate(daysFromNow(5))
            plan.observePlanParams().first()
            plan.updateTodaySolvedQuestions(4)
            plan.saveSeconds(90)
            plan.addDailyStudyRecord(mistakes = 2)
        }
        // The single study record added keeps its 2 mistakes.
        assertEquals(listOf(2), await { plan.observeDailyStudyRecords().first() }.map { it.mistakes })

        await { plan.clearTodaySolves() }
        assertEquals(0, await { plan.observeStudySeconds().first() })
        assertEquals(0, await { plan.observeAnswerCount().first() })
        assertEquals(emptyList<DailyStudyRecordDto>(), await { plan.observeDailyStudyRecords().first() })
        // Clearing leaves the daily question target in place: with 3 learned and five days left it
        // is (total - 3) / 5 rounded down, while seconds, answers and records go back to empty.
        assertEquals((graph.questions.getAllQuestions().size - 3) / 5, await { storage.observeQuestionTarget(today).first() })

        // updateDailyState removes today's stored target and goal seconds, sets the last update
        // date to today, and stores the current stats progress as the plan progress.
        await { plan.updateDailyState() }
        assertNull(await { storage.observeQuestionTarget(today).first() })
        assertNull(await { storage.observeGoalSeconds(today).first() })
        // truncateToDay is applied to both sides so that only the days are compared, since the
        // stored date carries the time of the call.
        assertEquals(today.truncateToDay(), await { plan.observeLastUpdateDate().first() }!!.truncateToDay())
        assertEquals(stats.progressFlow.value, await { storage.observePlanProgress().first() })
        assertTrue(await { plan.observeHasLastStudyDate().first() })
    }
}
