package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

/** Stand-in for MobileAds: initialization completes at once, with no mediation adapters. */
public final class MobileAds {
    static RequestConfiguration requestConfiguration;

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Calls back inside initialize with no adapters; the real SDK answers later.
        listener.onInitializationComplete(new InitializationStatus(Collections.<String, String>emptyMap()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
