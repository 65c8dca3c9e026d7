package org.fenromex.pdd.ui.screens.statistics;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.StatisticsComponent;
import app.core.aj4;
import app.core.mb1;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

/**
 * Defers injection until a context is available. The concrete class must be StatisticsActivity for
 * the cast during injection to succeed.
 */
public abstract class Hilt_StatisticsActivity extends ExamActivity {
  public boolean injected = false;

  public Hilt_StatisticsActivity() {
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
    // Repeated callbacks return here, so injection runs once.
    if (injected) {
      return;
    }
    injected = true;
    StatisticsComponent componentImpl = ((StatisticsComponent) (((mb1) aj4.a(this)).a()));
    StatisticsActivity statisticsActivity = (StatisticsActivity) aj4.a(this);
    componentImpl.inject(statisticsActivity);
  }
}
