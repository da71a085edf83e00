/*
 * Turns numeric service status codes and activity result codes into readable names for
 * GameHelper's log lines, and signs the stored games account out. Both lookups are plain switches
 * whose fallback text carries the raw number, so they never return null. clearAccount is the only
 * member that touches sign-in state.
 */
package gamehelper;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Names of the service status codes and activity result codes GameHelper logs.
 */
public class StatusCodes {
    /**
     * Codes 0 to 11 each map to a fixed name. Anything else, negatives included, yields the
     * fallback: 12 gives "Unknown status code 12".
     */
    public static String getStatusName(int statusCode) {
        switch (statusCode) {
            case 0:
                return "SUCCESS";
            case 1:
                return "SERVICE_MISSING";
            case 2:
                return "SERVICE_VERSION_UPDATE_REQUIRED";
            case 3:
                return "SERVICE_DISABLED";
            case 4:
                return "SIGN_IN_REQUIRED";
            case 5:
                return "INVALID_ACCOUNT";
            case 6:
                return "RESOLUTION_REQUIRED";
            case 7:
                return "NETWORK_ERROR";
            case 8:
                return "INTERNAL_ERROR";
            case 9:
                return "SERVICE_INVALID";
            case 10:
                return "DEVELOPER_ERROR";
            case 11:
                return "LICENSE_CHECK_FAILED";
            default:
                return "Unknown status code " + statusCode;
        }
    }

    public static String getResponseName(int responseCode) {
        switch (responseCode) {
            // The two Activity constants are matched first. The four larger codes are matched as
            // plain numbers and named by the strings below.
            case Activity.RESULT_OK:
                return "RESULT_OK";
            case Activity.RESULT_CANCELED:
                return "RESULT_CANCELED";
            case 10001:
                return "RESULT_RECONNECT_REQUIRED";
            case 10002:
                return "RESULT_SIGN_IN_FAILED";
            case 10003:
                return "RESULT_LICENSE_FAILED";
            case 10004:
                return "RESULT_APP_MISCONFIGURED";
            default:
                return "Unknown response code " + responseCode;
        }
    }

    /**
     * Signs the stored account out, so the next sign-in starts afresh.
     */
    public static void clearAccount(Context context) {
        // signOut returns a Task that is not awaited, so this method can return before the
        // sign-out completes.
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut();
    }
}
