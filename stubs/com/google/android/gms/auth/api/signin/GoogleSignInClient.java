package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for Play services GoogleSignInClient. */
public class GoogleSignInClient {
    /** Action of the sign-in screen's intent. */
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status code SIGN_IN_REQUIRED. */
    static final int SIGN_IN_REQUIRED = 4;

    GoogleSignInClient(GoogleSignInOptions options) {
    }

    /** Succeeds only with an account already signed in. */
    public Task<GoogleSignInAccount> silentSignIn() {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<GoogleSignInAccount>();
        // Only an account signed in this process counts, and the task is already complete; the
        // real client may sign in silently.
        if (GoogleSignIn.lastAccount != null) {
            source.setResult(GoogleSignIn.lastAccount);
        } else {
            source.setException(new ApiException(new Status(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED")));
        }
        return source.getTask();
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        source.setResult(null);
        return source.getTask();
    }
}
