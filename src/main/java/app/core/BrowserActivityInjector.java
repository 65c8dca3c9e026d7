package app.core;

import com.exam.data.remote_config.RemoteConfig;
import org.fenromex.pdd.ui.activities.BrowserActivity;

/** The activity component's injection of BrowserActivity; the static sets its own @Inject field. */
public interface BrowserActivityInjector {
    void injectBrowserActivity(BrowserActivity activity);

    static void injectRemoteConfig(BrowserActivity instance, RemoteConfig remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }
}
