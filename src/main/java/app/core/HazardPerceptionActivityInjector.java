/*
 * Static setters that write one dependency each straight into a field of the given activity; the
 * activity can only use those fields once the setters have run.
 */
package app.core;

import org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity;

/** Sets HazardPerceptionActivity's own @Inject fields (DaggerAppComponent calls these). */
public final class HazardPerceptionActivityInjector {
    /**
     * The private constructor means the class is never instantiated; it is only a holder for the
     * static methods.
     */
    private HazardPerceptionActivityInjector() {
    }

    public static void injectTestLauncher(HazardPerceptionActivity instance, TestLauncher testLauncher) {
        instance.testStarter = testLauncher;
    }

    public static void injectHazardTestDataStorage(HazardPerceptionActivity instance, HazardTestDataStorage storage) {
        instance.hazardTestDataStorage = storage;
    }

    public static void injectFileDownloadRepository(HazardPerceptionActivity instance, FileDownloadRepository repository) {
        instance.fileDownloadRepository = repository;
    }

    public static void injectClipsListStorage(HazardPerceptionActivity instance, ClipsListStorage storage) {
        instance.clipsListStorage = storage;
    }
}
