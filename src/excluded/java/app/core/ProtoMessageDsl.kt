/*
 * Wraps a ProtoMessage.Builder so that message fields are set through plain method calls, each of
 * which forwards its value directly to the same builder. Calling build() then produces the message
 * from whatever has been set so far.
 */
package app.core

/**
 * The constructor is private, so instances come only from create, which wraps the builder it is
 * given.
 */
class ProtoMessageDsl private constructor(private val builder: ProtoMessage.Builder) {

    companion object {
        fun create(builder: ProtoMessage.Builder): ProtoMessageDsl {
            return ProtoMessageDsl(builder)
        }
    }

    fun build() : ProtoMessage = builder.build()

    fun setContent(value: com.google.protobuf.f) {
        builder.setContent(value)
    }

    fun setVersion(i: Int) {
        builder.setVersion(i)
    }

    fun setSignature(value: com.google.protobuf.f) {
        builder.setSignature(value)
    }

    fun setStartTime(value: Timestamp) {
        builder.setStartTime(value)
    }

    fun setName(value: String) {
        builder.setName(value)
    }

    fun setUpdatedAt(value: Timestamp) {
        builder.setUpdatedAt(value)
    }

}
