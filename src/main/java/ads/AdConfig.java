/*
 * Holds the ad interval in minutes that InterstitialAdManager inherits.
 */
package ads;

public class AdConfig {
    static int adIntervalMinutes = 3;
}
