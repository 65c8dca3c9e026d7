package org.fenromex.pdd.ui.screens.settings;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.SettingsComponent;
import app.core.aj4;
import app.core.mb1;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

/**
 * Injects the concrete SettingsActivity once, after a context exists. Construction alone performs
 * no injection.
 */
public abstract class Hilt_SettingsActivity extends ExamActivity {
  public boolean injected = false;

  public Hilt_SettingsActivity() {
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
    // The flag is raised before the lookups, so a failure inside them is not retried.
    if (injected) {
      return;
    }
    injected = true;
    SettingsComponent componentImpl = ((SettingsComponent) (((mb1) aj4.a(this)).a()));
    SettingsActivity settingsActivity = (SettingsActivity) aj4.a(this);
    componentImpl.inject(settingsActivity);
  }
}
