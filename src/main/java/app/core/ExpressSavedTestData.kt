/*
 * Serializable saved state of an express test; the fixed SerialName is the type tag written for
 * TestData polymorphism.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.exam.data.test.domain.model.ExpressSavedTestData")
data class ExpressSavedTestData(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val expressStatus: Confidence?,
) : TestData()
