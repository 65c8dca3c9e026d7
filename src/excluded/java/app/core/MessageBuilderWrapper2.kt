/*
 * Wraps a VariationSettings builder and forwards each setter and build call to it unchanged, so
 * values set here or through the public builder property end up on the same builder.
 */
package app.core

class MessageBuilderWrapper2(val builder: VariationSettings.VariationSettingsBuilder) {
    fun build(): VariationSettings {
        return builder.build()
    }

    fun setFirstValue(value: String) {
        builder.setFirstValue(value)
    }

    fun setSecondValue(value: String) {
        builder.setSecondValue(value)
    }


    fun setThirdValue(value: String) {
        builder.setThirdValue(value)
    }


    fun setFourthValue(value: String) {
        builder.setFourthValue(value)
    }

    companion object Factory {
        /**
         * Same result as calling the constructor directly.
         */
        fun create(builder: VariationSettings.VariationSettingsBuilder): MessageBuilderWrapper2 {
            return MessageBuilderWrapper2(builder)
        }
    }
}
