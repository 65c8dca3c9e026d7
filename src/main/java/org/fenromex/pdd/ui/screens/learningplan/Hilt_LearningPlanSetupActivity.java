/*
 * Injects the learning plan setup screen through LearningPlanSetupComponent, once the activity's
 * context is available, with a flag preventing repeat injection.
 */
package org.fenromex.pdd.ui.screens.learningplan;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.LearningPlanSetupComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_LearningPlanSetupActivity extends ExamActivity {
  /**
   * Public flag; inject checks it first and sets it before touching the component.
   */
  public boolean injected = false;

  public Hilt_LearningPlanSetupActivity() {
    super();

    _init();
  }

  private void _init() {
    // Registering here in the constructor ensures injection is triggered by the context becoming
    // available, not by a later explicit call.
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
    // Requires this activity to implement GeneratedComponentManager; otherwise the cast throws
    // ClassCastException.
    LearningPlanSetupComponent componentImpl = ((LearningPlanSetupComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    LearningPlanSetupActivity learningPlanSetupActivity = (LearningPlanSetupActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectLearningPlanSetupActivity(learningPlanSetupActivity);
  }
}
