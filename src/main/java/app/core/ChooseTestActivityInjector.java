/*
 * Fills the choose-test activity's injected fields: the activity component implements
 * injectChooseTestActivity, and each public static assigns one dependency to a public field of the
 * activity, which stays null until that static is called.
 */
package app.core;

import org.fenromex.pdd.ui.screens.choosetest.ChooseTestActivity;

/** The activity component's injection of ChooseTestActivity; the statics set its own @Inject fields. */
public interface ChooseTestActivityInjector {
    void injectChooseTestActivity(ChooseTestActivity activity);

    static void injectTestLauncher(ChooseTestActivity instance, TestLauncher value) {
        instance.testStarter = value;
    }

    static void injectQuestionsProvider(ChooseTestActivity instance, QuestionsProvider value) {
        // The field name and the type differ here: the activity reads the QuestionsProvider as
        // examSettingsStorage.
        instance.examSettingsStorage = value;
    }

    static void injectTicketsRepository(ChooseTestActivity instance, TicketsRepository value) {
        instance.ticketsRepository = value;
    }

    static void injectAppInfo(ChooseTestActivity instance, AppInfo value) {
        instance.appInfo = value;
    }

    /**
     * This and the next three fill the activity's hazard-prefixed fields; the last three are named
     * differently from their types.
     */
    static void injectHazardTestDataStorage(ChooseTestActivity instance, HazardTestDataStorage value) {
        instance.hazardTestDataStorage = value;
    }

    static void injectClipsListStorage(ChooseTestActivity instance, ClipsListStorage value) {
        instance.hazardClipsListStorage = value;
    }

    static void injectFileDownloadRepository(ChooseTestActivity instance, FileDownloadRepository value) {
        instance.hazardFileDownloadRepository = value;
    }

    static void injectMainDataStorage(ChooseTestActivity instance, MainDataStorage value) {
        instance.hazardMainDataStorage = value;
    }
}
