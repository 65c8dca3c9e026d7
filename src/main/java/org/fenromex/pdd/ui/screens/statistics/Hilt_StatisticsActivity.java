/*
 * Injects the statistics screen through StatisticsComponent once its context is available, using a
 * public flag to make injection a one-time step.
 */
package org.fenromex.pdd.ui.screens.statistics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.StatisticsComponent;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_StatisticsActivity extends ExamActivity {
  /**
   * Read and set by inject; true means the component has already been asked to inject.
   */
  public boolean injected = false;

  public Hilt_StatisticsActivity() {
    super();

    _init();
  }

  private void _init() {
    // Injection is deferred to this callback, registered in the constructor, until the activity
    // has a context.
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
    // This activity must implement GeneratedComponentManager, or this cast throws
    // ClassCastException.
    StatisticsComponent componentImpl = ((StatisticsComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    StatisticsActivity statisticsActivity = (StatisticsActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectStatisticsActivity(statisticsActivity);
  }
}
