/*
 * Builds a RemoteConfig from the application and a coroutine scope that the caller provides.
 */
package app.core

import android.app.Application
import com.exam.data.remote_config.RemoteConfig
import kotlinx.coroutines.CoroutineScope

object RemoteConfigModule {
    fun createRemoteConfig(app: Application, scope: CoroutineScope): RemoteConfig {
        return RemoteConfig(app, scope)
    }
}
