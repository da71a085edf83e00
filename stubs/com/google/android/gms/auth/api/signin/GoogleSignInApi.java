package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Play services GoogleSignInApi. Callers read a sign-in screen's reply with it once
 * that screen came back with RESULT_OK: from then on an account is signed in.
 */
public class GoogleSignInApi {
    /** getSignInResultFromIntent */
    public f2.b_2 a(Intent data) {
        GoogleSignIn.lastAccount = new GoogleSignInAccount();
        return new f2.b_2(new Status(0, "SUCCESS"), GoogleSignIn.lastAccount);
    }
}
