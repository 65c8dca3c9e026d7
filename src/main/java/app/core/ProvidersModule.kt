/*
 * Builds the email/auth object chain by hand: PrefsStorage and ServerStorage, which needs a
 * LeaderboardRepository2, feed AuthRepository exposed as AuthGateway, and both email use cases
 * take that gateway. Every call creates a new instance, so callers share one only by passing it
 * along.
 */
package app.core

import android.content.Context

object ProvidersModule {
    fun provideEmailPrefsStorage(ctx: Context) = PrefsStorage(ctx)

    fun provideEmailRepository(
        emailPrefsStorage: PrefsStorage,
        emailServerStorage: ServerStorage,
    ): AuthGateway = AuthRepository(emailPrefsStorage, emailServerStorage)

    fun provideEmailServerStorage(
        ctx: Context,
        leaderboardRepository: LeaderboardRepository2,
    ) = ServerStorage(ctx, leaderboardRepository)

    fun provideSaveEmailUseCase(repository: AuthGateway) = SaveEmailUseCase(repository)

    fun provideObserveEmailUseCase(repository: AuthGateway) = SyncEmailUseCase(repository)
}
