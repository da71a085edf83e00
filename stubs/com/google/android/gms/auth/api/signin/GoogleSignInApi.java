package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services GoogleSignInApi. Callers read a sign-in screen's reply with it once
 * that screen came back with RESULT_OK: from then on an account is signed in.
 */
public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignIn.lastAccount = new GoogleSignInAccount();
        return new GoogleSignInResult(new Status(0, "SUCCESS"), GoogleSignIn.lastAccount);
    }
}
