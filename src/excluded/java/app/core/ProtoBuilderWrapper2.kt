/*
 * Wraps a PbMessage builder behind a private constructor, reached only through create, and
 * forwards timestamp, payload and build calls straight to it.
 */
package app.core

import com.google.protobuf.m0

class ProtoBuilderWrapper2 private constructor(private val builder: PbMessage.PbMessageBuilder) {
    companion object {
        fun create(builder: PbMessage.PbMessageBuilder): ProtoBuilderWrapper2 {
            return ProtoBuilderWrapper2(builder)
        }
    }

    fun build(): PbMessage {
        return builder.build()
    }

    fun setTimestamp(value: Long) {
        builder.setTimestamp(value)
    }

    fun setPayload(value: m0) {
        builder.setPayload(value)
    }
}
