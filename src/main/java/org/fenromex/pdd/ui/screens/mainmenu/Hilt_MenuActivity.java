/*
 * Injects the main menu activity through MenuComponent when its context becomes available, at most
 * once per instance.
 */
package org.fenromex.pdd.ui.screens.mainmenu;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.MenuComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_MenuActivity extends ExamActivity {
  /**
   * Stays true after the first inject, turning every later call into a no-op.
   */
  public boolean injected = false;

  public Hilt_MenuActivity() {
    super();

    _init();
  }

  private void _init() {
    // The listener is the only caller of inject shown here; it runs when the activity receives its
    // context.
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
    // Casting to MenuComponent fails with ClassCastException if this activity is not a
    // GeneratedComponentManager.
    MenuComponent componentImpl = ((MenuComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    MenuActivity menuActivity = (MenuActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectMenuActivity(menuActivity);
  }
}
