/*
 * These extensions check whether a Compose transition segment runs from a given initial state to a
 * given target.
 */
package app.core

import androidx.compose.animation.core.Transition

object TransitionSegmentMatcher {

    /**
     * Compares with equals, so null matches only null.
     */
    fun Transition.Segment<*>.matches(initial: Any?, target: Any?): Boolean =
        initial == initialState && target == targetState

    /**
     * Same result as matches.
     */
    fun Transition.Segment<*>.matchesSegmentOf(initial: Any?, target: Any?): Boolean {
        return matches(initial, target)
    }
}
