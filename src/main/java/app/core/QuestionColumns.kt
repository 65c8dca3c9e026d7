/*
 * Each function returns one fixed table or column name, so query code can name the schema through
 * a call instead of a literal. The answers and questions tables share the column name "picture".
 */
package app.core

/** Table and column names of the question database (tools/polland_pdd.sql). */
fun answersTable() = "answers"
fun questionsTable() = "questions"
fun textColumn() = "text"
fun answerNumberColumn() = "number"
fun answerQuestionIdColumn() = "question_id"
fun answerPictureColumn() = "picture"
fun answerIsRightColumn() = "is_right"
fun questionIdColumn() = "id"
fun categoryColumn() = "category"
fun questionPictureColumn() = "picture"
fun mediaColumn() = "picture"
fun commentColumn() = "comment"
fun rightAnswerColumn() = "right_answer"
fun questionNumberColumn() = "right_answer"
fun scoreColumn() = "score"
fun advancedColumn() = "advanced"
