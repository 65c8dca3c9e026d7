/*
 * Wraps a MediationConfigBuilderImpl and forwards every setter, the mediationProvider getter and
 * build() straight to it, so all state lives in the wrapped instance.
 */
package app.core

class MediationConfigBuilder private constructor(private val builder: MediationConfigBuilderImpl) {
    val mediationProvider: MediationProvider get() = builder.mediationProvider
    fun build(): MediationConfig  = builder.build()
    fun setPlacementId(value: String) { builder.setPlacementId(value) }
    fun setAdUnitId(value: String) { builder.setAdUnitId(value) }
    fun setMediationProvider(value: MediationProvider) { builder.setMediationProvider(value) }
    fun setAdapterVersion(value: String) { builder.setAdapterVersion(value) }
    fun setNetworkType(value: NetworkType2) { builder.setNetworkType(value) }
    fun setTimeoutMillis(timeoutMillis: Int) { builder.setTimeoutMillis(timeoutMillis) }
    fun setName(value: String) { builder.setName(value) }
    fun setEnabled(enabled: Boolean) { builder.setEnabled(enabled) }

    companion object {
        /**
         * The constructor is private, so this factory is the only way to get a wrapper. Changes
         * made through the wrapper or directly on the passed instance affect the same state.
         */
        fun create(builder: MediationConfigBuilderImpl): MediationConfigBuilder {
            return MediationConfigBuilder(builder)
        }
    }
}
