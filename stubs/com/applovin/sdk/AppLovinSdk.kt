// Stand-in for the AppLovin SDK (com.applovin:applovin-sdk): an ad service is not part of this
// build. Keeps what the app sets; initializeSdk() only marks the SDK initialised.
package com.applovin.sdk

import android.content.Context

object AppLovinMediationProvider {
    const val MAX = "max"
}

class AppLovinSdkSettings {
    var testDeviceAdvertisingIds: List<String> = emptyList()
        private set

    fun setTestDeviceAdvertisingIds(ids: List<String>) {
        testDeviceAdvertisingIds = ids
    }
}

class AppLovinSdk private constructor() {
    var mediationProvider: String? = null
        private set
    val settings = AppLovinSdkSettings()
    var isInitialized = false
        private set

    fun setMediationProvider(provider: String) {
        mediationProvider = provider
    }

    fun initializeSdk() {
        isInitialized = true
    }

    companion object {
        private var instance: AppLovinSdk? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): AppLovinSdk = instance ?: AppLovinSdk().also { instance = it }
    }
}
