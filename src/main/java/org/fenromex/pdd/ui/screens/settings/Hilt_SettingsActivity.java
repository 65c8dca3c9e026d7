/*
 * Injects the settings screen through SettingsComponent when its context becomes available; a flag
 * keeps repeated calls from injecting again.
 */
package org.fenromex.pdd.ui.screens.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.SettingsComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_SettingsActivity extends ExamActivity {
  /**
   * Once true it is never cleared here, so each instance is injected at most once.
   */
  public boolean injected = false;

  public Hilt_SettingsActivity() {
    super();

    _init();
  }

  private void _init() {
    // The constructor adds this listener so injection fires when the activity's context is ready.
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
    SettingsComponent componentImpl = ((SettingsComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    // Fails with ClassCastException unless this object is a SettingsActivity; the component then
    // supplies its dependencies.
    SettingsActivity settingsActivity = (SettingsActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectSettingsActivity(settingsActivity);
  }
}
