package com.google.android.gms.ads;

/** Stand-in for the Mobile Ads AdError. */
public class AdError {
    final int code;
    final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
