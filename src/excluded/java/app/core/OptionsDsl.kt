/*
 * Wraps a ProtoOptions builder: options shows its current option list, OptionList.addAllOptions
 * appends values to that builder, and build returns the ProtoOptions. Instances come only through
 * create.
 */
package app.core

class OptionsDsl private constructor(private val builder: ProtoOptions.ProtoOptionsBuilder) {
    val options: OptionList
        get() = OptionList(builder.optionsList)

    fun OptionList.addAllOptions(values: Iterable<*>) {
        builder.addAllOptions(values)
    }

    internal fun build(): ProtoOptions {
        return builder.build()
    }

    companion object {
        /**
         * @suppress
         */
          fun create(builder: ProtoOptions.ProtoOptionsBuilder): OptionsDsl {
            return OptionsDsl(builder)
        }
    }
}
