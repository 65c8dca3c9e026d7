package app.core;

import org.fenromex.pdd.ui.screens.buypremium.BuyPremiumActivity;

/** The activity component's injection of BuyPremiumActivity; the statics set its own @Inject fields. */
public interface BuyPremiumActivityInjector {
    void injectBuyPremiumActivity(BuyPremiumActivity activity);

    static void injectBillingRepository(BuyPremiumActivity instance, BillingRepository billingRepository) {
        instance.billingRepository = billingRepository;
    }

    static void injectAppInfo(BuyPremiumActivity instance, AppInfo appInfo) {
        instance.appInfo = appInfo;
    }
}
