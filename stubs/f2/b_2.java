package f2;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

/** Stand-in for Play services GoogleSignInResult. */
public class b_2 {
    private final Status status;
    private final GoogleSignInAccount account;

    public b_2(Status status, GoogleSignInAccount account) {
        this.status = status;
        this.account = account;
    }

    /** isSuccess */
    public boolean m() {
        return account != null;
    }

    /** getSignInAccount */
    public GoogleSignInAccount l() {
        return account;
    }

    /** getStatus */
    public Status a1() {
        return status;
    }
}
