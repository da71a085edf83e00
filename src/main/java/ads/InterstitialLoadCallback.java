/*
 * Receives the result of an interstitial load request, keeping the manager and context so a later
 * reload can reuse them.
 */
package ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialAdManager manager;
    final Context context;

    InterstitialLoadCallback(InterstitialAdManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        InterstitialAdManager.mInterstitialAd = interstitialAd;
        Log.d("Ads", "onAdLoaded");
        // Passing this lets InterstitialContentCallback reach manager and context to reload after
        // the ad is dismissed.
        InterstitialAdManager.mInterstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        Log.d("Ads",loadAdError.getMessage());
        // Milliseconds, matching loadAd, which waits more than a minute after this before loading
        // again.
        InterstitialAdManager.sLastFailureTimestamp=System.currentTimeMillis();
        Log.d("Ads", loadAdError.getResponseInfo().toString());
        InterstitialAdManager.mInterstitialAd = null;
    }
}
