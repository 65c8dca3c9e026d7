/*
 * Base for the hazard clip screen that injects its dependencies through HazardClipComponent at
 * most once, when the activity first receives its context.
 */
package org.fenromex.pdd.ui.screens.hazardperception;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.HazardClipComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_HazardClipActivity extends ExamActivity {
  /**
   * Guards inject so that dependencies are supplied at most once per instance.
   */
  public boolean injected = false;

  public Hilt_HazardClipActivity() {
    super();

    _init();
  }

  private void _init() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public void inject() {
    if (injected) {
      return;
    }
    injected = true;
    // The activity itself must implement GeneratedComponentManager, or this cast throws
    // ClassCastException.
    HazardClipComponent componentImpl = ((HazardClipComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    // Throws ClassCastException unless this object is a HazardClipActivity.
    HazardClipActivity hazardClipActivity = (HazardClipActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectHazardClipActivity(hazardClipActivity);
  }
}
