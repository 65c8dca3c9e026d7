/*
 * Injects the trial activity through TrialComponent once its context is available, guarded by a
 * flag so it runs only once.
 */
package org.fenromex.pdd.ui.screens.trial;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.TrialComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_TrialActivity extends ExamActivity {
  /**
   * Never reset here; after the first inject every further call is a no-op.
   */
  public boolean injected = false;

  public Hilt_TrialActivity() {
    super();

    _init();
  }

  private void _init() {
    // Registered in the constructor so injection follows the activity receiving its context.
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
    // Requires this activity to implement GeneratedComponentManager, otherwise ClassCastException.
    TrialComponent componentImpl = ((TrialComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    TrialActivity trialActivity = (TrialActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectTrialActivity(trialActivity);
  }
}
