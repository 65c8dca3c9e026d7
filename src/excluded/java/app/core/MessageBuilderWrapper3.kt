/*
 * Wraps a CountedBalance.Builder so that callers fill the message through plain setter calls and
 * then take the result from build(). Each setter hands its value straight to the same wrapped
 * builder, so values build up on that one builder until build() is called.
 */
package app.core

class MessageBuilderWrapper3 private constructor(
    private val builder: CountedBalance.Builder,
) {

    fun build(): CountedBalance = builder.build()

    fun setSegment(value: PrivacyBalance) {
        builder.setSegment(value)
    }

    fun setRecord(value: RiskBalance) {
        builder.setRecord(value)
    }

    fun setEvent(value: PrivacyResult) {
        builder.setEvent(value)
    }

    fun setSession(value: PresenceBalance) {
        builder.setSession(value)
    }

    fun setDevice(value: RiskResult) {
        builder.setDevice(value)
    }

    fun setToken(value: com.google.protobuf.f) {
        builder.setToken(value)
    }

    fun setStatus(value: PrivacySection) {
        builder.setStatus(value)
    }

    fun setResult(value: PrivacyCacheValue) {
        builder.setResult(value)
    }

    fun setSignature(value: com.google.protobuf.f) {
        builder.setSignature(value)
    }

    fun setCount(value: Int) {
        builder.setCount(value)
    }

    companion object {
        /**
         * The constructor is private, so this factory is the only way to wrap a builder.
         */
        fun create(builder: CountedBalance.Builder): MessageBuilderWrapper3 =
            MessageBuilderWrapper3(builder)
    }
}
