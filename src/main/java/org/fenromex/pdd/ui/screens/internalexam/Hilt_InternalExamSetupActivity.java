/*
 * Injects the internal exam setup screen through InternalExamSetupComponent; the constructor
 * registers a listener so injection runs when the activity gets its context, and a flag stops a
 * second run.
 */
package org.fenromex.pdd.ui.screens.internalexam;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.InternalExamSetupComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_InternalExamSetupActivity extends ExamActivity {
  /**
   * Nothing here resets it, so inject does its work at most once per instance.
   */
  public boolean injected = false;

  public Hilt_InternalExamSetupActivity() {
    super();

    _init();
  }

  private void _init() {
    // Registered from the constructor, before any context exists, so injection waits until the
    // activity has one.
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
    InternalExamSetupComponent componentImpl = ((InternalExamSetupComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    InternalExamSetupActivity internalExamSetupActivity = (InternalExamSetupActivity) UnsafeCasts.unsafeCast(this);
    // Passes this instance, typed as InternalExamSetupActivity, so the component can supply its
    // dependencies.
    componentImpl.injectInternalExamSetupActivity(internalExamSetupActivity);
  }
}
