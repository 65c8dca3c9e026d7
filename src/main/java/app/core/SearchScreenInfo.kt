package app.core

/** What the opponent search shows: nothing found yet (null), or the opponent. */
data class SearchScreenInfo(val enemyInfo: EnemyInfo?)

/** A quiz opponent: a leaderboard user's name and icon address. */
data class EnemyInfo(val name: String, val icon: String)
