/*
 * Reacts to the shown interstitial's lifecycle, clearing the manager's held ad and keeping
 * SyncManager.adShowing in step with what is on screen.
 */
package ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialContentCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    InterstitialContentCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        InterstitialAdManager.mInterstitialAd = null;
        SyncManager.adShowing = false;
        // Reloads through loadAd directly, so its startup and failure gates apply but not the
        // enabled and initialized checks.
        loadCallback.manager.loadAd(loadCallback.context);
        Log.d("Ads", "The ad Dismissed");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // No reload here; the next showAd finds no ad and calls tryLoadAd.
        InterstitialAdManager.mInterstitialAd = null;
        SyncManager.adShowing = false;

        Log.d("Ads", "The ad failed to show");
    }

    @Override
    public void onAdImpression() {
        Log.d("Ads", "The ad Impression registered");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        SyncManager.adShowing = true;
        Log.d("Ads", "The ad Shown");
    }
}
