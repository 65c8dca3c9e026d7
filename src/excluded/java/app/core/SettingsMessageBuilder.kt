/*
 * Thin wrapper over SettingsMessage.SettingsMessageBuilderImpl. Every setter passes its value
 * straight to the wrapped builder, and build returns that builder's result. All fields therefore
 * accumulate in the single impl given to the constructor or to create.
 */
package app.core

class SettingsMessageBuilder(private val builder: SettingsMessage.SettingsMessageBuilderImpl) {

    companion object {
        fun create(builder: SettingsMessage.SettingsMessageBuilderImpl): SettingsMessageBuilder {
            return SettingsMessageBuilder(builder)
        }
    }

    fun setAppearance(value: AppearanceSettings) {
        builder.setAppearance(value)
    }

    fun setNotifications(value: NotificationSettings) {
        builder.setNotifications(value)
    }

    fun setPrivacy(value: PrivacySettings) {
        builder.setPrivacy(value)
    }

    fun setStorage(value: StorageSettings) {
        builder.setStorage(value)
    }

    fun setData(value: com.google.protobuf.f) {
        builder.setData(value)
    }

    fun setLabel(value: String) {
        builder.setLabel(value)
    }

    fun setEnabled(value: Boolean) {
        builder.setEnabled(value)
    }

    fun setSchedule(value: ScheduleSettings) {
        builder.setSchedule(value)
    }

    fun setLimits(value: LimitSettings) {
        builder.setLimits(value)
    }

    fun setCount(value: Int) {
        builder.setCount(value)
    }

    /**
     * Can be called after any subset of the setters; what unset fields hold is decided by the
     * wrapped builder.
     */
    fun build(): SettingsMessage {
        return builder.build()
    }
}
