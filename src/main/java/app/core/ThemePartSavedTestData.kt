/*
 * A saved test for one theme part that adds theme and part numbers to the TestData fields; the
 * fixed SerialName sets its polymorphic type tag.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.exam.data.test.domain.model.ThemePartSavedTestData")
data class ThemePartSavedTestData(
    override val questions: List<QuestionRef>,
    override val testTime: Int,
    override val showHintCount: Int,
    val themeNumber: Int,
    val themePartNumber: Int
) : TestData()
