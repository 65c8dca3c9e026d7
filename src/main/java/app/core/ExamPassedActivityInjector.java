package app.core;

import com.exam.data.remote_config.RemoteConfig;
import org.fenromex.pdd.ui.screens.exampassed.ExamPassedActivity;

/** The activity component's injection of ExamPassedActivity; the static sets its own @Inject field. */
public interface ExamPassedActivityInjector {
    void injectExamPassedActivity(ExamPassedActivity activity);

    static void injectRemoteConfig(ExamPassedActivity instance, RemoteConfig remoteConfig) {
        instance.remoteConfig = remoteConfig;
    }
}
