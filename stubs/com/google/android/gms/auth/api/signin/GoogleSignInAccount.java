package com.google.android.gms.auth.api.signin;

/** Stand-in for the Play services signed-in account. */
public class GoogleSignInAccount {
    GoogleSignInAccount() {
    }
}
