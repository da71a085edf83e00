package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;

import b4.g_2;
import b4.h_2;

/** Stand-in for Play services GoogleSignInClient. */
public class GoogleSignInClient {
    /** Action of the sign-in screen's intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status code SIGN_IN_REQUIRED. */
    static final int SIGN_IN_REQUIRED = 4;

    GoogleSignInClient(GoogleSignInOptions options) {
    }

    /** silentSignIn: succeeds only with an account already signed in. */
    public g_2<GoogleSignInAccount> F() {
        h_2<GoogleSignInAccount> source = new h_2<GoogleSignInAccount>();
        if (GoogleSignIn.lastAccount != null) {
            source.c(GoogleSignIn.lastAccount);
        } else {
            source.b(new ApiException(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
        }
        return source.a();
    }

    /** getSignInIntent */
    public Intent C() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** signOut */
    public g_2<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        h_2<Void> source = new h_2<Void>();
        source.c(null);
        return source.a();
    }
}
