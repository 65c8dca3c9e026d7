package app.core;

import org.fenromex.pdd.ui.screens.checklistnew.ChecklistNewActivity;

/** The activity component's injection of ChecklistNewActivity; the static sets its own @Inject field. */
public interface ChecklistNewActivityInjector {
    void injectChecklistNewActivity(ChecklistNewActivity activity);

    static void injectSettingsStore(ChecklistNewActivity instance, SettingsStore settingsStore) {
        instance.settingsStore = settingsStore;
    }
}
