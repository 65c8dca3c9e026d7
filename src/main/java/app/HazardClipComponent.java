package app;

import org.fenromex.pdd.ui.screens.hazardperception.HazardClipActivity;

/** The activity component's injection of HazardClipActivity, called by Hilt_HazardClipActivity. */
public interface HazardClipComponent {
    void injectHazardClipActivity(HazardClipActivity activity);
}
