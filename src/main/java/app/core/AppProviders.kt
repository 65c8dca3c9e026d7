/*
 * Factory functions that build storage, download and question components. The database helper is
 * rebuilt once after a failed open. The download storage gets a video directory, and the download
 * config picks its URL pair by a remote config cache flag. The question provider is chosen by
 * build flavor. Callers pass the createLocalStorage and createServerStorage results into
 * createStorage.
 */
package app.core

import android.app.Application
import android.content.Context
import com.exam.data.remote_config.RemoteConfig

object AppProviders {
    fun openDatabase(ctx: Application) = try {
        DatabaseHelper(ctx)
    } catch (e: Exception) {
        // если база перестала читаться, удаляем её
        ctx.deleteDatabase(PddDatabaseHelper.databaseName)
        // The retry is not caught, so a second failure reaches the caller after the database file
        // is already deleted.
        DatabaseHelper(ctx)
    }

    fun createLocalStorage(ctx: Context) = DownloadStorage(ctx).apply {
        addDirectory("question_videos")
    }

    fun createStorage(localStorage: DownloadStorage, serverStorage: DownloadConfig): FileDownloadRepository = FileDownloadRepositoryImpl(
        localStorage = localStorage,
        serverStorage = serverStorage,
    )

    fun createServerStorage(remoteConfig: RemoteConfig) = DownloadConfig().apply {
        if (remoteConfig.videoConfig.isCacheEnabled) {
            setUrls(listOf("https://cdn.media.example/new/", "https://cdn.media.example/caching/"))
        } else {
            setUrls(listOf("https://video.media.example/new/", "https://video.media.example/caching/"))
        }

    }

    fun createQuestionProvider(
        ctx: Application,
        dbHelper: DatabaseHelper,
    ): QuestionsProvider = with(FlavorSelector) {
        // Flavor checks run in this order and the first match wins; only the lite repository gets
        // the context attached, and an unmatched flavor throws IllegalStateException.
        when {
            isStandardFlavor() -> StandardQuestionRepository(dbHelper)
            isPremiumFlavor() -> DatabaseQuestionRepository(dbHelper)
            isLiteFlavor() -> QuestionRepository(dbHelper).apply {
                attachContext(ctx)
            }
            isUsaFlavor() -> UsaQuestionRepository(dbHelper)
            else -> throw IllegalStateException("Unknown flavor $flavor for providing questions")
        }
    }
}

/** The USA flavour's questions: its state's database, read as the standard repository reads one. */
typealias UsaQuestionRepository = StandardQuestionRepository
