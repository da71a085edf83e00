package f1;

import android.content.Context;

import java.util.Collections;

import l1.b_2;
import l1.c_2;

/** Stand-in for MobileAds: initialization completes at once, with no mediation adapters. */
public final class n_2 {
    static s_2 requestConfiguration;

    /** initialize */
    public static void a(Context context, c_2 listener) {
        listener.a(new b_2(Collections.<String, String>emptyMap()));
    }

    /** setRequestConfiguration */
    public static void b(s_2 configuration) {
        requestConfiguration = configuration;
    }
}
