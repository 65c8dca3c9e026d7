/*
 * Injects the quiz activity through QuizComponent when its context becomes available, guarded so
 * injection happens only once.
 */
package org.fenromex.pdd.ui.screens.quiz.screens;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.QuizComponent;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_QuizActivity extends ExamActivity {
  /**
   * Flipped to true before injecting; a second inject call returns immediately.
   */
  public boolean injected = false;

  public Hilt_QuizActivity() {
    super();

    _init();
  }

  private void _init() {
    // Deferring injection to this callback means the component is requested only after a context
    // exists.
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
    // This activity must implement GeneratedComponentManager, or the cast throws
    // ClassCastException.
    QuizComponent componentImpl = ((QuizComponent) (((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent()));
    QuizActivity quizActivity = (QuizActivity) UnsafeCasts.unsafeCast(this);
    componentImpl.injectQuizActivity(quizActivity);
  }
}
