package ads;

import android.content.Context;

/**
 * Static front for InterstitialAdManager as the game calls it.
 */
public class SyncManager {
    /**
     * True while an interstitial is on screen; InterstitialContentCallback sets and clears it.
     */
    static boolean adShowing = false;

    public static void initAds(Context context, String unitId, String appId) {
        InterstitialAdManager.init(context, unitId, appId);
    }

    /**
     * Called on menu navigation; shows an interstitial when one is loaded and due.
     */
    public static void onNavigate(Context context) {
        InterstitialAdManager.getInstance().showAd(context);
    }

    public static boolean isAdShowing() {
        return adShowing;
    }
}
