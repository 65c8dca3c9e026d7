package app.core

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Clip downloads from the media server stand-in, wired as DaggerAppComponent wires them. */
@RunWith(RobolectricTestRunner::class)
class FileDownloadRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test gets its own server, which tearDown closes after every test.
     */
    private val server = MediaServer(mediaFolder)
    private val repository = ProvideClipDownloadRepositoryFactory.provideClipDownloadRepository(
        ProvideClipDownloadStorageFactory.provideClipDownloadStorage(app),
        DownloadConfig(listOf(server.baseUrl)),
    )

    @After
    fun tearDown() = server.close()

    @Test
    fun downloadedClipIsKeptAndPlayedFromTheDevice() = runBlocking<Unit> {
        assertEquals(DownloadState2.NeedDownload, repository.observeDownload("clip_01.mp4").first())
        assertEquals(server.baseUrl + "clip_01.mp4", repository.getUrl("clip_01.mp4"))

        val result = repository.download("clip_01.mp4")

        assertTrue(result is DataResult.Success)
        assertEquals(DownloadState2.Downloaded, repository.observeDownload("clip_01.mp4").first())
        assertTrue(repository.isDownloaded("clip_01.mp4"))
        val file = java.io.File(app.filesDir, "hazard_clips/clip_01.mp4")
        assertArrayEquals(java.io.File(mediaFolder, "clip_01.mp4").readBytes(), file.readBytes())
        assertEquals("file://${file.path}", repository.getUrl("clip_01.mp4"))
    }

    @Test
    fun failedDownloadLeavesTheClipToDownload() = runBlocking<Unit> {
        var error: DataError? = null

        // clip_99.mp4 is not served, so the download fails with a DownloadError naming the file,
        // and the clip stays in NeedDownload with nothing stored.
        repository.download("clip_99.mp4").onError { error = it }

        assertEquals("clip_99.mp4", (error as DownloadError).fileName)
        assertEquals(DownloadState2.NeedDownload, repository.observeDownload("clip_99.mp4").first())
        assertFalse(repository.isDownloaded("clip_99.mp4"))
    }

    @Test
    fun theNextServerIsTriedWhenOneFails() = runBlocking<Unit> {
        // The first base URL fails for every file, so a success here means the repository moved on
        // to the second URL.
        val config = DownloadConfig(listOf(server.baseUrl + "missing/", server.baseUrl))
        val repository = FileDownloadRepositoryImpl(DownloadStorage(app), config)

        assertTrue(repository.download("clip_02.mp4") is DataResult.Success)
    }

    @Test
    fun theMediaUrlSettingPointsDownloadsAtThisMachine() = runBlocking<Unit> {
        // The MEDIA_URL_PROPERTY system property overrides the configured list: the download
        // succeeds from the local server although the config names another host. The finally block
        // clears the property so that later tests see the plain config.
        System.setProperty(DownloadConfig.MEDIA_URL_PROPERTY, server.baseUrl)
        try {
            val repository = FileDownloadRepositoryImpl(DownloadStorage(app), DownloadConfig(listOf("https://cdn.media.example/new/")))
            assertTrue(repository.download("clip_03.mp4") is DataResult.Success)
        } finally {
            System.clearProperty(DownloadConfig.MEDIA_URL_PROPERTY)
        }
    }
}
