/*
 * Loads and shows a single full-screen interstitial ad through Google Mobile Ads, spacing shows by
 * the interval inherited from AdConfig. init builds the shared instance, which starts SDK
 * initialization; until its callback sets initialized, tryLoadAd and showAd do nothing. The loaded
 * ad lives in the static mInterstitialAd, which InterstitialLoadCallback fills and
 * InterstitialContentCallback clears. showAd shows the held ad once nextShowTime is reached, or
 * starts a load when no ad is held.
 */
package ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.ralrozo.jewelmagic.GameActivity;

import java.util.Arrays;
import java.util.List;

public class InterstitialAdManager extends AdConfig {
    public static boolean enabled =true;
    static InterstitialAd mInterstitialAd;
    /**
     * Seconds since the epoch at the last clock check; showAd compares it with the current time to
     * detect a clock set backward.
     */
    public static long lastCheckTime = System.currentTimeMillis() / 1000;
    public static InterstitialAdManager instance = null;
    /**
     * Earliest time, in seconds, at which showAd may show; it starts at class load, so the first
     * held ad can be shown at once.
     */
    public static long nextShowTime = System.currentTimeMillis() / 1000;
    public static boolean initialized = false;
    private final String adUnitId;

    public int mLoadAttempts = 0;
    /**
     * Milliseconds of the last load failure, written by InterstitialLoadCallback; while it is 0
     * the one-minute backoff in loadAd is passed.
     */
    static long sLastFailureTimestamp;

    private InterstitialAdManager(Context context, String adUnitId, String admobAppId) {
        this.adUnitId = adUnitId;
        MobileAds.initialize(context, InterstitialAdManager::onInitializationComplete);

        List<String> testDeviceIds =
                Arrays.asList(
                        "8397ADD719915682004E34C6F837EDB4",
                        "CF3AEBBB79DF9788D0DC08925A69F24C",
                        "836F4C78885EC5E7C67A220C6CF7C1BC",
                        "D6D65928C74AA65631D75DA1A3BAC84F",
                        "CDD838DC616712B3DC0BB915BF24E2A6",
                        "324A9946373CA3AAAECE63B5AF17B6ED");
        RequestConfiguration.Builder request = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds);
        MobileAds.setRequestConfiguration(request.build());
        lastCheckTime = System.currentTimeMillis() / 1000;
        System.out.println("thiint updating value from pref");
    }

    static private long futureTimeSeconds(int secondsFromNow){
        return (System.currentTimeMillis() / 1000) + secondsFromNow;
    }

    public static void init(Context context, String unitId, String appId) {
        instance = new InterstitialAdManager(context, unitId, appId);
    }

    public static InterstitialAdManager getInstance() {
        return instance;
    }

    private static void onInitializationComplete(InitializationStatus status) {
        Log.d("Ads", "Ads Initialization " + status.getAdapterStatusMap());
        initialized = true;
    }

    protected boolean isShowTimeReached() {
        return (nextShowTime - (System.currentTimeMillis() / 1000)) <= 0;
    }

    public void loadAd(Context context) {
        long firstTime=GameActivity.prefs.getLong("firstAdTime", 0);
        long time=System.currentTimeMillis();
        long sinceFirstAdTime=time-firstTime;
        // Both gates compare milliseconds: a load starts only 3 minutes after the stored
        // firstAdTime (a missing key reads as 0) and more than 1 minute after the last failure; a
        // call that fails either gate just returns.
        if(sinceFirstAdTime>3*60*1000) {//3 min
            long sinceLastFailure=time-sLastFailureTimestamp;
            if(sinceLastFailure>1000*60)//1 min
            {
                try {
                    mLoadAttempts++;
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(context, adUnitId, adRequest, new InterstitialLoadCallback(this, context));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void tryLoadAd(Context context) {
        if (!enabled || !initialized) {
            Log.d("Ads", "Not Load Ad From Handler");
            return;
        }
        loadAd(context);
    }

    public void showAd(Context context) {
        if (!enabled || !initialized) return;
        if (mInterstitialAd != null) {
            if (lastCheckTime > System.currentTimeMillis() / 1000) {
                // With the default interval of 3 minutes this puts nextShowTime (3 + 3) * 60 = 360
                // seconds in the past, so the held ad is shown right away.
                nextShowTime = System.currentTimeMillis() / 1000 - ((adIntervalMinutes + 3) * 60);
                lastCheckTime = System.currentTimeMillis() / 1000;
            }

            if (isShowTimeReached()) {
                // The context must be an Activity, or the cast throws.
                mInterstitialAd.show((Activity) context);

                // With the default interval this is now plus 180 seconds.
                nextShowTime = futureTimeSeconds(adIntervalMinutes * 60);
            }
        } else {
            tryLoadAd(context);
        }
    }
}
