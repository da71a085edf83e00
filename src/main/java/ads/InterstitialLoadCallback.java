package ads;

import android.content.Context;
import android.util.Log;

import f1.l_2;

import q1.b_2;

class InterstitialLoadCallback extends b_2 {
    final InterstitialAdManager manager;
    final Context context;

    InterstitialLoadCallback(InterstitialAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdLoaded(q1.a_2 interstitialAd) {
        // The ad is kept in a static field, so it is shared by every caller of
        // InterstitialAdManager.
        InterstitialAdManager.mInterstitialAd = interstitialAd;
        Log.d("Ads", "onAdLoaded");
        InterstitialAdManager.mInterstitialAd.c(new InterstitialContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(l_2 loadAdError) {
        Log.d("Ads",loadAdError.c());
        // loadAd reads this time to wait one minute before retrying.
        InterstitialAdManager.sLastFailureTimestamp=System.currentTimeMillis();
        Log.d("Ads", loadAdError.f().toString());
        InterstitialAdManager.mInterstitialAd = null;
    }
}
