package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stand-in for Play services GoogleSignIn: keeps the signed-in account of this process. There is
 * none until the sign-in screen comes back with RESULT_OK (see GoogleSignInApi).
 */
public final class GoogleSignIn {
    static GoogleSignInAccount lastAccount;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }
}
