package q1;

import f1.l_2;

/** Stand-in for the Mobile Ads InterstitialAdLoadCallback. */
public abstract class b_2 {
    public void onAdLoaded(a_2 interstitialAd) {
    }

    public void onAdFailedToLoad(l_2 loadAdError) {
    }
}
