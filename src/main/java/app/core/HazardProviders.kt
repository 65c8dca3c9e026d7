/*
 * Static factory methods that each build one object from their arguments. Question videos and
 * hazard clips get separate DownloadStorage directories but the same server lists, and each pair
 * feeds its own FileDownloadRepositoryImpl. The clip repository combines the clip list storage, a
 * download repository, the main storage and billing.
 */
package app.core

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.exam.data.remote_config.RemoteConfig

// The providers that DaggerAppComponent calls for the hazard clips, the media downloads and the
// clip player.

object ProvideClipsDataStoreFactory {
    @JvmStatic
    fun provideClipsDataStore(ctx: Context): DataStore<Preferences> = ctx.clipsDataStore
}

object ProvideMainDataStorageFactory {
    @JvmStatic
    fun provideMainDataStorage(dataStore: DataStore<Preferences>) = MainDataStorage(dataStore)
}

/**
 * Each call returns a new storage, and the directory names question_videos and hazard_clips keep
 * the two kinds of media apart on disk.
 */
object ProvideDownloadStorageFactory {
    @JvmStatic
    fun provideDownloadStorage(ctx: Context) = DownloadStorage(ctx).apply { addDirectory("question_videos") }
}

object ProvideClipDownloadStorageFactory {
    @JvmStatic
    fun provideClipDownloadStorage(ctx: Context) = DownloadStorage(ctx).apply { addDirectory("hazard_clips") }
}

/**
 * The media servers: the caching CDN when the remote config enables it, else the video host
 * (DownloadConfig.MEDIA_URL_PROPERTY overrides both).
 */
private fun mediaUrls(remoteConfig: RemoteConfig) = if (remoteConfig.videoConfig.isCacheEnabled) {
    // Each list holds two base URLs, and the download repository tries them in order, so the
    // second one is used only when the first fails.
    listOf("https://cdn.media.example/new/", "https://cdn.media.example/caching/")
} else {
    listOf("https://video.media.example/new/", "https://video.media.example/caching/")
}

object ProvideDownloadConfigFactory {
    @JvmStatic
    fun provideDownloadConfig(remoteConfig: RemoteConfig) = DownloadConfig(mediaUrls(remoteConfig))
}

/**
 * Both configs come from the same function, so clips and question videos always use the same
 * servers; each call builds a new list.
 */
object ProvideClipDownloadConfigFactory {
    @JvmStatic
    fun provideClipDownloadConfig(remoteConfig: RemoteConfig) = DownloadConfig(mediaUrls(remoteConfig))
}

object ProvideFileDownloadRepositoryFactory {
    @JvmStatic
    fun provideFileDownloadRepository(storage: DownloadStorage, config: DownloadConfig): FileDownloadRepository =
        FileDownloadRepositoryImpl(storage, config)
}

object ProvideClipDownloadRepositoryFactory {
    @JvmStatic
    fun provideClipDownloadRepository(storage: DownloadStorage, config: DownloadConfig): FileDownloadRepository =
        FileDownloadRepositoryImpl(storage, config)
}

object ProvideClipsListStorageFactory {
    @JvmStatic
    fun provideClipsListStorage(ctx: Context): ClipsListStorage = ClipRepository2(ctx)
}

/**
 * The result is typed as the ClipRepository interface, so callers only see that interface; the
 * constructor takes the clip list storage first, in a different order from these parameters.
 */
object ProvideClipRepositoryFactory {
    @JvmStatic
    fun provideClipRepository(
        fileDownloadRepository: FileDownloadRepository,
        billingRepository: BillingRepository,
        mainDataStorage: MainDataStorage,
        clipsListStorage: ClipsListStorage,
    ): ClipRepository = PreviewClipRepository(clipsListStorage, fileDownloadRepository, mainDataStorage, billingRepository)
}

object ProvideHazardTestDataStorageFactory {
    @JvmStatic
    fun provideHazardTestDataStorage(ctx: Context) = HazardTestDataStorage(ctx)
}

object ProvidePlayerFactory {
    /**
     * Each call builds a new ExoPlayer typed as Player. The code that receives it owns it and has
     * to release it when it is done.
     */
    @JvmStatic
    fun providePlayer(ctx: Context): Player = ExoPlayer.Builder(ctx).build()
}
