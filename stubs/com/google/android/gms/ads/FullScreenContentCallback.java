/*
 * Lacks onAdClicked, which the Mobile Ads class has.
 */
package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads FullScreenContentCallback. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdImpression() {
    }

    public void onAdShowedFullScreenContent() {
    }
}
