/*
 * Base for the hazard perception screen: its constructor registers a context-available listener,
 * and that listener injects the activity through HazardPerceptionComponent at most once.
 */
package org.fenromex.pdd.ui.screens.hazardperception;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.HazardPerceptionComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_HazardPerceptionActivity extends ExamActivity {
  /**
   * Set before the component call, so a repeated or nested inject call returns early.
   */
  public boolean injected = false;

  public Hilt_HazardPerceptionActivity() {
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
    // The component is fetched from this activity, which must implement GeneratedComponentManager
    // or the cast fails with ClassCastException.
    HazardPerceptionComponent componentImpl = ((HazardPerceptionComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    HazardPerceptionActivity hazardPerceptionActivity = (HazardPerceptionActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectHazardPerceptionActivity(hazardPerceptionActivity);
  }
}
