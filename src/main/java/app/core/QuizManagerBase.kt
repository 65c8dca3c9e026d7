/*
 * Casts itself to QuizManager, so any other subclass gets ClassCastException.
 */
package app.core

abstract class QuizManagerBase {
    fun asQuizManager() = this as QuizManager
}
