package q1;

import android.app.Activity;
import android.content.Context;

import f1.f_2;
import f1.k_2;
import f1.l_2;
import f1.ResponseInfo;

/** Stand-in for the Mobile Ads InterstitialAd. There is no ad network here: every load answers no fill. */
public abstract class a_2 {
    /** Error code ERROR_CODE_NO_FILL. */
    static final int ERROR_CODE_NO_FILL = 3;

    /** load */
    public static void b(Context context, String adUnitId, f_2 request, b_2 callback) {
        callback.onAdFailedToLoad(new l_2(ERROR_CODE_NO_FILL, "No fill.", new ResponseInfo()));
    }

    /** setFullScreenContentCallback */
    public abstract void c(k_2 callback);

    /** show */
    public abstract void e(Activity activity);
}
