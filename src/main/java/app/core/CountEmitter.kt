package app.core

/** Where a finished test's points go (TestDelayHelper): the leaderboard, through [LeaderboardRepository2]. */
interface CountEmitter {
    suspend fun emit(count: Int, kind: EmitKind)
}

/** Once: the points of a result screen; Delayed: the points counted at the end of a test. */
enum class EmitKind { Once, Delayed }
