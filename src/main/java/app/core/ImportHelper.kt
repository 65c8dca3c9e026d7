package app.core

/**
 * Ends a question import (QuestionImporter, inside its transaction): once the questions are
 * loaded the transaction is marked successful, so that endTransaction commits it; an import that
 * loaded no question goes to [onError] and rolls back.
 */
object ImportHelper {
    fun importAll(
        questionsProvider: QuestionsProvider,
        databaseHelper: DatabaseHelper,
        forceReload: Boolean,
        onError: (Exception) -> Unit,
    ) {
        if (questionsProvider.getAllQuestions().isEmpty()) {
            onError(IllegalStateException("No questions were imported"))
            return
        }
        databaseHelper.open().setTransactionSuccessful()
    }
}
