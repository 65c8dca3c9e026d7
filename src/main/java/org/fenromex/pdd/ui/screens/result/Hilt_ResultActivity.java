/*
 * Injects the result screen through ResultComponent once its context is available, with a flag
 * ensuring the component is asked only once.
 */
package org.fenromex.pdd.ui.screens.result;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.ResultComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_ResultActivity extends ExamActivity {
  /**
   * Guards inject; set before the component is fetched so a nested call does nothing.
   */
  public boolean injected = false;

  public Hilt_ResultActivity() {
    super();

    _init();
  }

  private void _init() {
    // Registered from the constructor, so injection is tied to the activity receiving its context.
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
    // The cast to GeneratedComponentManager throws ClassCastException if this activity does not
    // implement it.
    ResultComponent componentImpl = ((ResultComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    ResultActivity resultActivity = (ResultActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectResultActivity(resultActivity);
  }
}
