/*
 * Fills TestQuestionFragment's injected fields. The component implements
 * injectTestQuestionFragment, and each static helper assigns one field directly. Java can assign
 * those fields only if they are visible from this package.
 */
package app.core;

import com.exam.data.remote_config.RemoteConfig;

/** The fragment component's injection of TestQuestionFragment; the statics set its own @Inject fields. */
public interface TestQuestionFragmentInjector {
    void injectTestQuestionFragment(TestQuestionFragment fragment);

    static void injectRemoteConfig(TestQuestionFragment instance, RemoteConfig value) {
        instance.remoteConfig = value;
    }

    static void injectTestResultRepository(TestQuestionFragment instance, TestResultRepository value) {
        instance.favoriteQuestionsManager = value;
    }

    static void injectFileDownloadRepository(TestQuestionFragment instance, FileDownloadRepository value) {
        instance.fileDownloadRepository = value;
    }

    static void injectNotificationSettings(TestQuestionFragment instance, NotificationSettings value) {
        instance.settings = value;
    }
}
