/*
 * Checks that the checklist is the shipped one until a download from a local ChecklistServer
 * succeeds, after which the served points replace it. It also checks that a failed download leaves
 * the checklist unchanged. Repositories are built through the same generated providers the app
 * uses. Each test starts by deleting the downloaded file, and the download's coroutines are
 * cancelled afterwards.
 */
package app.core

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.exam.feature.checklist.stub.ChecklistServer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChecklistRepositoryTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * The path is relative, so it resolves against the test's working directory.
     */
    private val serverFile = File("stubs/checklist/uk-checklist-points.json")
    /**
     * The shipped content is read once per test instance and serves as the baseline for
     * comparisons.
     */
    private val shipped = ChecklistContent(app).load()

    @Before
    fun noDownloadYet() {
        // Removing any earlier download makes the shipped checklist the starting point, so one
        // test's download cannot leak into the next.
        app.deleteFile("checklistPoints.json")
    }

    /**
     * Cancelling the scope stops any coroutines the progress repository started in it.
     */
    @After
    fun tearDown() = scope.cancel()

    /** The checklist as the program builds it (DaggerAppComponent's providers). */
    private fun repository() = ProvideChecklistRepositoryFactory.provideChecklistRepository(
        ProvideChecklistContentFactory.provideChecklistContent(app),
        ProvideChecklistStorageFactory.provideChecklistStorage(app),
        ProvideSettingsStoreFactory.provideSettingsStore(app),
    )

    /** What the home screen starts: the download of the checklist points, awaited. */
    private fun download() = runBlocking {
        // runBlocking makes the test continue only after fetchPoints has returned.
        ProvideChecklistStorageFactory.provideChecklistStorage(app).fetchPoints()
    }

    @Test
    fun theChecklistServersPointsReplaceTheShippedOnesOnceDownloaded() {
        assertEquals(shipped, repository().checklist)
        ChecklistServer(serverFile).start().use {
            // The trailing () invokes the provided repository, which starts the download in scope;
            // the download is not awaited here, so the loop below polls for it.
            ProvideChecklistProgressRepositoryFactory.provideChecklistProgressRepository(
                ProvideChecklistStorageFactory.provideChecklistStorage(app), scope
            )()
            // Polls every 20 ms for up to 5 s; a last-update time of 0 means nothing has been
            // downloaded yet.
            val end = System.currentTimeMillis() + 5000
            while (ChecklistStorage(app).getLastUpdate() == 0L) {
                check(System.currentTimeMillis() < end) { "no download" }
                Thread.sleep(20)
            }
        }
        val served = Json.decodeFromString<ChecklistPoints>(serverFile.readText())
        // The served points must differ from the shipped ones, or the replacement could not be
        // seen.
        assertNotEquals(shipped, served)
        assertEquals(served, repository().checklist)
        assertTrue(served.points.any { it.guideLink != null })
    }

    @Test
    fun aFailedDownloadKeepsTheChecklistItHad() {
        // Starting and closing a server yields an address where nothing listens, so downloads from
        // it fail.
        val server = ChecklistServer(serverFile).start()
        val address = server.baseUrl
        server.close()
        System.setProperty(ChecklistStorage.BASE_URL_PROPERTY, address)
        try {
            download()
            // After a failed download, the last-update time stays at 0 and the shipped points stay
            // in use.
            assertEquals(0L, ChecklistStorage(app).getLastUpdate())
            assertEquals(shipped, repository().checklist)

            ChecklistServer(serverFile).start().use { download() }
            // This points the storage back at the dead address, so the next download fails after a
            // successful one and must keep the points that one fetched.
            System.setProperty(ChecklistStorage.BASE_URL_PROPERTY, address)
            download()
            assertEquals(Json.decodeFromString<ChecklistPoints>(serverFile.readText()), repository().checklist)
        } finally {
            // The property is cleared even on failure, so later tests use the default address.
            System.clearProperty(ChecklistStorage.BASE_URL_PROPERTY)
        }
    }
}
