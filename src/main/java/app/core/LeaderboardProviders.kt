package app.core

import android.app.Application
import android.content.Context
import com.exam.data.leaderboard.data.storage.server.LeaderboardApi
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

// The providers that DaggerAppComponent calls for the leaderboard, the kotlinx Json and the user id.

object ProvideJsonFactory {
    @JvmStatic
    fun provideJson(): Json = Json { ignoreUnknownKeys = true }
}

object ProvideLeaderboardApiFactory {
    /**
     * The server's address: the system property leaderboard.baseUrl when set (a run or test on this
     * machine points it at the replacement server in stubs/), else the release host.
     */
    fun baseUrl(): String = System.getProperty("leaderboard.baseUrl") ?: "https://leaderboard.example/"

    @JvmStatic
    fun provideLeaderboardApi(json: Json): LeaderboardApi = Retrofit.Builder()
        .baseUrl(baseUrl())
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()
        .create(LeaderboardApi::class.java)
}

object ProvideLeaderboardRepositoryFactory {
    @JvmStatic
    fun provideLeaderboardRepository(appInfo: AppInfo, api: LeaderboardApi, json: Json) =
        LeaderboardRepository(appInfo, api, json)
}

object ProvideLeaderboardRepository2Factory {
    @JvmStatic
    fun provideLeaderboardRepository2(prefs: LeaderboardPrefs, repository: LeaderboardRepository) =
        LeaderboardRepository2(prefs, repository)
}

object ProvideLeaderboardPrefsFactory {
    @JvmStatic
    fun provideLeaderboardPrefs(ctx: Context) = LeaderboardPrefs(ctx)
}

object ProvideAppInfoFactory {
    @JvmStatic
    fun provideAppInfo(app: Application) = AppInfo(app)
}

object ProvideUserPreferencesFactory {
    @JvmStatic
    fun provideUserPreferences(ctx: Context) = UserPreferences(ctx)
}
