package app;

import org.fenromex.pdd.ui.screens.hazardperception.HazardPerceptionActivity;

/** The activity component's injection of HazardPerceptionActivity, called by Hilt_HazardPerceptionActivity. */
public interface HazardPerceptionComponent {
    void injectHazardPerceptionActivity(HazardPerceptionActivity activity);
}
