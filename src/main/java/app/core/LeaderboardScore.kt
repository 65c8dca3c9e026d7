package app.core

/** A score that the leaderboard keeps beside the points, sent with the user's additional data. */
class LeaderboardScore {
    enum class Kind { DAILY_STREAK }
}
