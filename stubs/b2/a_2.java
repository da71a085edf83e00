package b2;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

/** Stand-in for Play services Auth (com.google.android.gms.auth.api.Auth). */
public final class a_2 {
    /** GoogleSignInApi */
    public static final GoogleSignInApi f = new GoogleSignInApi();
}
