/*
 * The cast throws ClassCastException when the provider isn't a QuestionsSource.
 */
package app.core

fun QuestionsProvider.asQuestionsSource(): QuestionsSource =
    this as QuestionsSource
