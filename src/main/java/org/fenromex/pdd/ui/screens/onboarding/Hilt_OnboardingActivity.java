/*
 * Injects the onboarding activity through OnboardingComponent once its context is available; a
 * public flag keeps injection to a single run.
 */
package org.fenromex.pdd.ui.screens.onboarding;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.OnboardingComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_OnboardingActivity extends ExamActivity {
  /**
   * Checked and set inside inject, before the component lookup, so re-entry cannot inject twice.
   */
  public boolean injected = false;

  public Hilt_OnboardingActivity() {
    super();

    _init();
  }

  private void _init() {
    // Added in the constructor so the callback runs as soon as the activity gets its context.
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
    OnboardingComponent componentImpl = ((OnboardingComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    // Throws ClassCastException unless this object is an OnboardingActivity.
    OnboardingActivity onboardingActivity = (OnboardingActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectOnboardingActivity(onboardingActivity);
  }
}
