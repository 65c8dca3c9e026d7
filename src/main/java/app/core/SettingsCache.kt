/*
 * Holds a snapshot of ten user setting flags with hand-written value semantics. equals compares
 * every field, hashCode folds the same fields in the same order, and toString lists them all.
 */
package app.core

/**
 * Every flag defaults to false, except darkModeEnabled, which defaults to null as a third state
 * apart from true and false.
 */
class SettingsCache(
    val turboMode: Boolean = false,
    val mistakeReviewAfterQuestion: Boolean = false,
    val shuffleAnswers: Boolean = false,
    val autoOpenHints: Boolean = false,
    val acceptAnswers: Boolean = false,
    val confirmTicketExit: Boolean = false,
    val allowNotifications: Boolean = false,
    val cachingEnabled: Boolean = false,
    val speechAutoPlayEnabled: Boolean = false,
    val darkModeEnabled: Boolean? = null
) {
    /**
     * Two instances are equal only when every field matches, and a null darkModeEnabled equals
     * only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingsCache) return false

        if (turboMode != other.turboMode) return false
        if (mistakeReviewAfterQuestion != other.mistakeReviewAfterQuestion) return false
        if (shuffleAnswers != other.shuffleAnswers) return false
        if (autoOpenHints != other.autoOpenHints) return false
        if (acceptAnswers != other.acceptAnswers) return false
        if (confirmTicketExit != other.confirmTicketExit) return false
        if (allowNotifications != other.allowNotifications) return false
        if (cachingEnabled != other.cachingEnabled) return false
        if (speechAutoPlayEnabled != other.speechAutoPlayEnabled) return false
        if (darkModeEnabled != other.darkModeEnabled) return false

        return true
    }

    /**
     * Uses the same fields as equals, so equal instances hash alike. Boolean false hashes to 1237,
     * so two false leading flags give 31*1237+1237 = 39584 after the second step.
     */
    override fun hashCode(): Int {
        var result = turboMode.hashCode()
        result = 31 * result + mistakeReviewAfterQuestion.hashCode()
        result = 31 * result + shuffleAnswers.hashCode()
        result = 31 * result + autoOpenHints.hashCode()
        result = 31 * result + acceptAnswers.hashCode()
        result = 31 * result + confirmTicketExit.hashCode()
        result = 31 * result + allowNotifications.hashCode()
        result = 31 * result + cachingEnabled.hashCode()
        result = 31 * result + speechAutoPlayEnabled.hashCode()
        // A null darkModeEnabled contributes 0, which differs from the 1231 for true and the 1237
        // for false.
        result = 31 * result + (darkModeEnabled?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SettingsCache(turboMode=$turboMode, mistakeReviewAfterQuestion=$mistakeReviewAfterQuestion, shuffleAnswers=$shuffleAnswers, autoOpenHints=$autoOpenHints, acceptAnswers=$acceptAnswers, confirmTicketExit=$confirmTicketExit, allowNotifications=$allowNotifications, cachingEnabled=$cachingEnabled, speechAutoPlayEnabled=$speechAutoPlayEnabled, darkModeEnabled=$darkModeEnabled)"
    }

}
