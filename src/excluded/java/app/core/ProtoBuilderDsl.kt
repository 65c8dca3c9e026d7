/*
 * Wraps a TestProto.Builder so callers set its info and test info, then build a TestProto;
 * instances come only from the internal create factory.
 */
package app.core

class ProtoBuilderDsl private constructor(private val builder: TestProto.Builder) {

    fun setInfo(value: PartProto) {
        builder.setInfo(value)
    }

    fun setTestInfo(value: InfoProto) {
        builder.setTestInfo(value)
    }

    fun build(): TestProto = builder.build()

    internal companion object {

        fun create(builder: TestProto.Builder): ProtoBuilderDsl {
            return ProtoBuilderDsl(builder)
        }
    }
}
