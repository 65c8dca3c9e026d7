/*
 * Injects the test activity through TestComponent when its context becomes available, at most once
 * per instance.
 */
package org.fenromex.pdd.ui.screens.test;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.TestComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_TestActivity extends ExamActivity {
  /**
   * Set before the component call, so any later inject call returns early.
   */
  public boolean injected = false;

  public Hilt_TestActivity() {
    super();

    _init();
  }

  private void _init() {
    // Ties injection to the moment the activity receives its context.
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
    // Throws ClassCastException if this activity does not implement GeneratedComponentManager.
    TestComponent componentImpl = ((TestComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    TestActivity testActivity = (TestActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectTestActivity(testActivity);
  }
}
