/*
 * Injects the premium-purchase screen's dependencies after its context is available. The
 * constructor adds a listener that calls inject(). inject() casts this activity to
 * GeneratedComponentManager, reads its generated component as a BuyPremiumActivityInjector, and
 * passes this activity to injectBuyPremiumActivity.
 */
package org.fenromex.pdd.ui.screens.buypremium;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.core.BuyPremiumActivityInjector;
import dagger.hilt.internal.UnsafeCasts;
import dagger.hilt.internal.GeneratedComponentManager;

import org.fenromex.pdd.ui.activities.base.ExamActivity;

public abstract class Hilt_BuyPremiumActivity extends ExamActivity {

	public Hilt_BuyPremiumActivity() {
		super();
		registerContextListener();
	}

	private void registerContextListener() {
		addOnContextAvailableListener(new OnContextAvailableListener() {
			@Override
			public void onContextAvailable(Context context) {
				inject();
			}
		});
	}

	/**
	 * Becomes true on the first inject() call, before injection runs, so a second listener
	 * callback skips it.
	 */
	public boolean injected5 = false;

	// Injects this activity's dependencies only once.
	@Override
	public void inject() {
		if (!injected5) {
			injected5 = true;
			BuyPremiumActivityInjector injector = ((BuyPremiumActivityInjector) ((GeneratedComponentManager) UnsafeCasts.unsafeCast(this)).generatedComponent());
            injector.injectBuyPremiumActivity((BuyPremiumActivity) (Object) UnsafeCasts.unsafeCast(this));
		}
	}
	
}
