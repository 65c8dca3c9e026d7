/*
 * Imports questions in one database transaction: opens the database, begins the transaction, loads
 * the questions from the provider, hands them to ImportHelper.importAll, then ends it.
 */
package app.core

object QuestionImporter {
    fun importQuestions(
        databaseHelper: DatabaseHelper,
        questionsProvider: QuestionsProvider,
        visastat: Boolean,
        onError: (Exception) -> Unit,
    ) {
        databaseHelper.open()
        databaseHelper.beginTransaction()
        questionsProvider.loadQuestions(visastat, onError)
        ImportHelper.importAll(questionsProvider, databaseHelper, visastat, onError)
        databaseHelper.endTransaction()
    }
}
