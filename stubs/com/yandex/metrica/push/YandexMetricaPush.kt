// Stand-in for Yandex AppMetrica Push (com.yandex.android:mobmetricapushsdk): a push and analytics
// service is not part of this build. init() only records that it ran.
package com.yandex.metrica.push

import android.content.Context

object YandexMetricaPush {
    @Volatile
    var isInitialized = false
        private set

    @JvmStatic
    fun init(context: Context) {
        isInitialized = true
    }
}
