/*
 * Runs Play Games sign-in for one Activity and reports to a static GameHelperListener and to
 * CloudSaveManager. setup must run once before anything else: it records preference names and
 * cloud flags, resets CloudSaveManager's maps and calls its init. signIn and signOut store a
 * pendingOperation and call beginUserInitiatedSignIn, which tries a silent sign-in and falls back
 * to the sign-in intent under request code 9004. onActivityResult handles that result and
 * resolution results under 9001. Success reaches notifyListener(true), which starts snapshot
 * checks and runs the pending operation, while failures go through giveUp or
 * listener.onSignInFailed. A cancellation count kept in a private preferences file stops silent
 * sign-in once it reaches maxCancellations.
 */
package gamehelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.ralrozo.jewelmagic.AppContext;

import java.util.HashMap;

import util.NetworkUtils;

public class GameHelper {
    /**
     * Always returns true, so the isEnabled guards in this class never return early.
     */
    public static boolean isEnabled() {
        return true;
    }

    /**
     * Holds a service error code and an activity result code; -100 marks the case with no activity
     * result, and toString then leaves that code out.
     */
    public static class SignInFailureReason
    {
        int serviceErrorCode;
        int activityResultCode;


        public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
            this.serviceErrorCode = serviceErrorCode;
            this.activityResultCode = activityResultCode;
        }


        public SignInFailureReason(int serviceErrorCode) {
            this(serviceErrorCode, -100);
        }


        public int getActivityResultCode() {
            return activityResultCode;
        }


        public int getServiceErrorCode() {
            return serviceErrorCode;
        }

        @Override
        public String toString()
        {
            return "SignInFailureReason(serviceErrorCode:" +
                    StatusCodes.getStatusName(serviceErrorCode) +
                    ((activityResultCode == -100) ? ")" : (",activityResultCode:" + StatusCodes.getResponseName(activityResultCode) + ")"));
        }
    }

    /**
     * Private preferences file and key that hold the sign-in cancellation count, so the count
     * survives restarts.
     */
    private final String prefsFileName = "GAMEHELPER_SHARED_PREFS";
    private final String cancellationsKey = "KEY_SIGN_IN_CANCELLATIONS";

    static String unknownErrorMessage = "Unknown Error";
    static String gingerbreadMessage = "This feature is available from Android sdk version 2.3 (GingerBread)";
    /**
     * Copied from setup's names; notifyListener checks one snapshot per entry.
     */
    String prefNames[];
    int prefNameCount = 0;
    /**
     * Chooses, in notifyListener, between one checkPrefKey per preference name and a single
     * checkSnapshotExists.
     */
    boolean cloudSaveEnabled = false;
    boolean useCloudSnapshot = false;
    // whether we are waiting for the result of a resolution
    boolean resolvingResult   = false;

    boolean inSignInFlow      = false;

    boolean userInitiatedSignIn = false; // set to true if USER action forced connection (beginUserInitiatedSignIn)
    /**
     * When non-null, beginUserInitiatedSignIn resolves it instead of starting a new connection.
     */
    ConnectionResult connectionResult = null;
    SignInFailureReason lastFailure = null; // the error that happened during sign-in.
    boolean showErrorDialogs = true; // whether or not to show error dialogs when sign-in fails
    boolean debugLogEnabled = false; // if we print debug logs
    int retryCount = 0;
    /**
     * Static so that CloudSaveManager.checkPrefKey can reach it; signIn, signOut and
     * notifyListener call it without a null check, so setListener must run before any sign-in.
     */
    static GameHelper.GameHelperListener listener;
    static String signInFailedMessage = "Sign-In failed";
    static String configErrorMessage = "The application is incorrectly configured. Check that the package name and " +
            "signing certificate match the client ID created in Developer Console. Also, if the application is " +
            "not yet published, check that the account you are trying to sign in with is listed as a tester " +
            "account. See logs for more information.";
    static String licenseFailedMessage = "gamehelper_license_failed";
    Activity activity = null;
    Context appContext = null;
    /**
     * 0 means nothing pending, 1 a signIn and 2 a signOut waiting on sign-in; notifyListener
     * resets it to 0 on both success and failure.
     */
    public static byte pendingOperation = 0;
    /**
     * Set by setup. With 2, silent sign-in runs while the stored count is 0 or 1 and stops after
     * two cancellations; with 0 it never starts.
     */
    static int maxCancellations = 0;

    /**
     * The activity is kept for dialogs, popups and the sign-in intent; the application context is
     * used for the cancellation preferences.
     */
    public GameHelper(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
    }

    /**
     * Resets the stored cancellation count to 0 first, so an explicit user request lifts the block
     * that maxCancellations places on startSilentSignIn.
     */
    public void beginUserInitiatedSignIn() {
        if (isEnabled()) {
            debugLog("beginUserInitiatedSignIn: resetting attempt count.");
            resetCancellations();
            inSignInFlow = false;
            autoConnect = true;
            // When already signed in, success is reported at once, so any pending operation runs
            // without a new connection.
            if (isConnected()) {
                logWarning("beginUserInitiatedSignIn() called when already connected. "
                        + "Calling listener directly to notify of success.");
                notifyListener(true);
                return;
            }
            debugLog("Starting USER-INITIATED sign-in flow.");
            userInitiatedSignIn = true;
            if (connectionResult != null) {
                debugLog("beginUserInitiatedSignIn: continuing pending sign-in flow.");
                connecting = true;
                resolveConnectionResult();
            }
            else {
                debugLog("beginUserInitiatedSignIn: starting new sign-in flow.");
                connecting = true;
                startConnection();
            }
        } else
            makeSimpleDialog(gingerbreadMessage).show();
    }


    /**
     * Does nothing when an account is already cached; otherwise it starts startSilentSignIn.
     */
    void startConnection() {
        if (!isConnected()) {
            connecting = true;
            startSilentSignIn();
            debugLog("Starting connection.");
            connecting = true;
        }
    }


    void debugLog(String message) {
        if (debugLogEnabled)
            Log.d("GameHelper", "GameHelper: " + message);
    }


    /**
     * Returns 0 when no cancellation has been stored yet.
     */
    int getCancellationCount() {
        SharedPreferences shared = appContext.getSharedPreferences(prefsFileName, 0);
        return shared.getInt(cancellationsKey, 0);
    }


    /**
     * Turns off autoConnect and records the reason before showing the dialog, because
     * showFailureDialogIfNeeded reads lastFailure. StatusCodes.clearAccount runs only for activity
     * result 10004.
     */
    void giveUp(SignInFailureReason reason) {
        autoConnect = false;
        lastFailure = reason;
        if (reason.activityResultCode == 10004) {
            StatusCodes.clearAccount(appContext);
        }
        showFailureDialogIfNeeded();
        connecting = false;
        notifyListener(false);
    }


    /**
     * A read followed by a write of the incremented value; apply saves asynchronously, but the
     * next getCancellationCount already sees the new value.
     */
    void incrementCancellations() {
        int cancels = getCancellationCount();
        SharedPreferences.Editor editor = appContext.getSharedPreferences(prefsFileName, 0).edit();
        editor.putInt(cancellationsKey, cancels + 1);
        editor.apply();
    }

    /**
     * Only checks for an account cached by GoogleSignIn; it does not contact the server.
     */
    public boolean isConnected() {
        if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
            return true;
        }
        return false;
    }


    void logError(String message) {
        Log.e("GameHelper", "*** GameHelper ERROR: " + message);
    }


    void logWarning(String message) {
        Log.w("GameHelper", "!!! GameHelper WARNING: " + message);
    }


    /**
     * Returns null when there is no activity, so callers that call show on the result need an
     * activity.
     */
    public Dialog makeSimpleDialog(String message) {
        if (activity == null) {
            logError("*** makeSimpleDialog failed: no current Activity!");
            return null;
        }
        return buildMessageDialog(activity, message);
    }

    /**
     * On success, and only when CloudSaveManager.loaded is set, snapshot checks are started, then
     * the pending operation runs; on failure the pending operation is dropped and onSignInFailed
     * is called.
     */
    void notifyListener(boolean success) {
        if (isEnabled() == false)
            return;
        debugLog("Notifying LISTENER of sign-in " + (success ? "SUCCESS" :
                (lastFailure != null ? "FAILURE (error)" : "FAILURE (no error)")));
        if (success) {
            if (CloudSaveManager.loaded) {
                if (cloudSaveEnabled) {
                    for (int i = 0; i < prefNameCount; i++) {
                        // Only the last name asks checkPrefKey to notify; for names {"a", "b",
                        // "c"}, only "c" gets true.
                        boolean lastElement = (i == prefNameCount - 1);
                        System.out.println("====Cloud prefnames = " + prefNames[i]);
                        CloudSaveManager.getInstance().checkPrefKey(prefNames[i], lastElement);
                    }
                } else {
                    CloudSaveManager.getInstance().checkSnapshotExists();
                }
            }

            // Since the account is now cached, signIn takes its connected branch and calls
            // onSignInSucceeded; likewise signOut calls onSignOut.
            if(pendingOperation == 1){
                signIn();
                pendingOperation = 0;
            }else if(pendingOperation == 2){
                signOut();
                pendingOperation = 0;
            } else if(pendingOperation == 2){
                if (CloudSaveManager.getInstance().hasLocalChanges) {
                    CloudSaveManager.getInstance().hasLocalChanges = false;
                }
                if (CloudSaveManager.getInstance().hasCloudChanges) {
                    CloudSaveManager.getInstance().hasCloudChanges = false;
                    CloudSaveManager.getInstance().backup();
                }
                else {
                    CloudSaveManager.getInstance().loadFromCloud();
                }
            }
            pendingOperation = 0;
        } else {
            pendingOperation = 0;
            listener.onSignInFailed();
        }
    }

    /**
     * Acts only on request codes 9001 and 9004. A cancelled 9004 result raises the cancellation
     * count, so repeated cancels reach maxCancellations and stop silent sign-in. The hosting
     * activity must forward its results here.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (isEnabled() == false)
            return;
        debugLog("GameHelper: req=" + (requestCode == 9001 ? "RC_RESOLVE" :
                String.valueOf(requestCode)) + ", resp=" + StatusCodes.getResponseName(responseCode));
        if (requestCode != 9001 && requestCode != 9004) {
            debugLog("GameHelper: request code not meant for us. Ignoring.");
            return;
        }
        if (responseCode == Activity.RESULT_CANCELED) {
            if (requestCode == 9004) {
                incrementCancellations();
            }
            debugLog("GameHelper: Got a cancellation result, so disconnecting.");
            return;
        }
        // The debug message names this response code RECONNECT_REQUIRED, so the connection is
        // started again.
        if (responseCode == 10001) {
            debugLog("GameHelper: Resolution was RECONNECT_REQUIRED, so reconnecting.");
            startConnection();
            return;
        }
        if (responseCode == Activity.RESULT_OK && requestCode == 9004) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
            if (result != null && result.isSuccess()) {
                result.getSignInAccount();
                // Anchors Play Games popups to the activity's content view before success is
                // reported.
                Games.getGamesClient(appContext, GoogleSignIn.getLastSignedInAccount(appContext)).setViewForPopups(activity.findViewById(android.R.id.content));

                succeedSignIn();
            } else if (result != null) {

                String message = result.getStatus().getStatusMessage();
                // Falls back to a fixed text when the status carries no message.
                if (message == null || message.isEmpty()) {
                    message = "Sign-In-Failed";
                }
                new AlertDialog.Builder(activity).setMessage(message)
                        .setNeutralButton(android.R.string.ok, null).show();
            }
            return;
        }
        // Cleared so that resolveConnectionResult may start another resolution.
        resolvingResult = false;
        if (responseCode == Activity.RESULT_OK) {
            debugLog("GameHelper: Resolution was RESULT_OK, so connecting current client again.");
            startConnection();
        }
        else {
            debugLog("GameHelper: responseCode=" + StatusCodes.getResponseName(responseCode)
                    + ", so giving up.");
            if (connectionResult != null) {
                giveUp(new SignInFailureReason(connectionResult.getErrorCode(),
                        responseCode));
            }
        }
    }


    void resetCancellations() {
        SharedPreferences.Editor editor = appContext.getSharedPreferences(prefsFileName, 0).edit();
        editor.putInt(cancellationsKey, 0);
        editor.apply();
    }


    /**
     * Starts the resolution under request code 9001 when connectionResult has one, and otherwise
     * gives up with its error code.
     */
    void resolveConnectionResult() {
        if (resolvingResult) {
            debugLog("We're already expecting the result of a previous resolution.");
            return;
        }
        if (connectionResult == null) {
            return;
        }
        debugLog("resolveConnectionResult: trying to resolve result: " + connectionResult);
        if (connectionResult.hasResolution()) {
            // try to resolve it
            debugLog("Result has resolution. Starting it.");
            try {
                // we don't want to retry this resolution forever, so make a note that we
                // are expecting the result of this resolution (we will check this when we
                // receive the activity result in onActivityResult).
                resolvingResult = true;
                connectionResult.startResolutionForResult(activity, 9001);
            } catch (IntentSender.SendIntentException e) {
                debugLog("SendIntentException, so connecting again.");
                startConnection();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // not resolvable... so a failure happened! report it
            debugLog("resolveConnectionResult: result has no resolution. Giving up.");
            giveUp(new SignInFailureReason(connectionResult.getErrorCode()));
        }
    }

    /**
     * Writes the static field through an instance, so the listener is shared by all GameHelper
     * instances and by CloudSaveManager.
     */
    public void setListener(GameHelper.GameHelperListener listener) {
        this.listener = listener;
    }


    /**
     * showAchievements calls launchSignIn and showLeaderboard calls launchSignInForced when
     * already connected.
     */
    public interface GameHelperListener {

        public void onSignInFailed();

        public void onSignInSucceeded();

        public void onSignOut();

        public void launchSignIn();

        public void launchSignInForced();
    }


    /**
     * A second call throws IllegalStateException. The gameHelper argument, not this, is passed to
     * CloudSaveManager.init. With no names, prefNameCount is 0, so notifyListener starts no
     * checkPrefKey and none of them notifies.
     */
    public void setup(GameHelper gameHelper, int cancellations, boolean useSnapshot, boolean isSaveEnabled, String... names) {
        if (isEnabled() == false)
            return;
        if (setupDone) {
            String error = "GameHelper: you cannot call GameHelper.setup() more than once!";
            logError(error);
            throw new IllegalStateException(error);
        }
        useCloudSnapshot = useSnapshot;
        cloudSaveEnabled = isSaveEnabled;
        prefNameCount = names.length;
        prefNames = new String[prefNameCount];
        CloudSaveManager.getInstance().prefNameFlags = new HashMap<String, Boolean>();
        CloudSaveManager.prefsCache = new HashMap<String, SharedPreferences>();
        CloudSaveManager.editorCache = new HashMap<String, SharedPreferences.Editor>();
        CloudSaveManager.loadedCallbacks = new HashMap<String, CloudSaveManager.OnLoadedListener>();
        for (int i = 0; i < prefNameCount; i++) {
            prefNames[i] = names[i];
            CloudSaveManager.getInstance().prefNameFlags.put(names[i], false);
        }
        CloudSaveManager.getInstance().init(gameHelper);

        setupDone = true;
        maxCancellations = cancellations;
    }

    /**
     * When not connected, it stores pendingOperation 1 and starts sign-in; after success
     * notifyListener calls signIn again, which then reports onSignInSucceeded.
     */
    public void signIn() {
        if (isEnabled() == false)
            return;
        if (isConnected()) {
            listener.onSignInSucceeded();
            pendingOperation = 0;
        } else {
            pendingOperation = 1;
            beginUserInitiatedSignIn();
        }
        return;
    }


    /**
     * Builds the dialog without showing it; callers decide when to show it.
     */
    static Dialog buildMessageDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity).setMessage(message)
                .setNeutralButton(android.R.string.ok, null).create();
    }


    /**
     * The activity result code picks the message; any code without its own case falls back to the
     * unknown-error text plus the status name of errorCode.
     */
    public static void showFailureDialog(Activity activity, int actResp, int errorCode) {
        if (activity == null) {
            Log.e("GameHelper", "*** No Activity. Can't show failure dialog!");
            return;
        }
        Dialog errorDialog = null;
        switch (actResp) {
            case 10002:
                errorDialog = buildMessageDialog(activity, signInFailedMessage);
                break;
            case 10003:
                errorDialog = buildMessageDialog(activity, licenseFailedMessage);
                break;
            case 10004:
                errorDialog = buildMessageDialog(activity, configErrorMessage);
                break;
            default:
                Log.e("GameHelper", "No standard error dialog available. Making fallback dialog.");
                errorDialog = buildMessageDialog(activity, unknownErrorMessage + " " + StatusCodes.getStatusName(errorCode));
        }
        errorDialog.show();
    }

    /**
     * Returns quietly when no failure has been recorded, as after succeedSignIn.
     */
    public void showFailureDialogIfNeeded() {
        if (lastFailure == null)
            return;
        int errorCode = lastFailure.getServiceErrorCode();
        int actResp = lastFailure.getActivityResultCode();
        if (showErrorDialogs) {
            showFailureDialog(activity, actResp, errorCode);
        } else {
            debugLog("Not showing error dialog because mShowErrorDialogs==false. " +
                    "Error was: " + lastFailure);
        }
    }


    /**
     * When not connected, it stores pendingOperation 2 and signs in first; notifyListener then
     * calls signOut again, which reports onSignOut.
     */
    public void signOut() {
        if (isEnabled() == false)
            return;
        if (isConnected()) {
            listener.onSignOut();
        } else {
            pendingOperation = 2;
            beginUserInitiatedSignIn();
        }

    }

    /**
     * Clears the failure and flags before notifying, so notifyListener's debug log and the
     * listener see a clean state.
     */
    void succeedSignIn() {
        debugLog("succeedSignIn");
        lastFailure = null;
        autoConnect = true;
        userInitiatedSignIn = false;
        connecting = false;
        notifyListener(true);
    }

    boolean autoConnect = true;

    private boolean setupDone = false;

    private boolean connecting = false;

    /**
     * Runs only when the network is available and the stored cancellation count is below
     * maxCancellations. It requests the Drive app-data and games-lite scopes; a silent success
     * sets the popup view and calls succeedSignIn, and any other outcome launches the interactive
     * sign-in intent.
     */
    private void startSilentSignIn() {

        if (NetworkUtils.isNetworkAvailable(appContext) && getCancellationCount() < maxCancellations) {
            GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .requestScopes(new Scope("https://www.googleapis.com/auth/drive.appdata"))
                    .requestScopes(Games.SCOPE_GAMES_LITE)
                    .build();

            final GoogleSignInClient signInClient = GoogleSignIn.getClient(activity, signInOptions);

            Task<GoogleSignInAccount> task = signInClient.silentSignIn();
            task.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        try {
                            GoogleSignInAccount account =
                                    task.getResult(ApiException.class);
                            Games.getGamesClient(appContext, GoogleSignIn.getLastSignedInAccount(appContext)).setViewForPopups(activity.findViewById(android.R.id.content));
                            succeedSignIn();
                        } catch (ApiException apiException) {
                            // Only the status code is logged; neither success nor failure is
                            // reported to the listener.
                            Log.w("GameHelper",
                                    " " + apiException.getStatusCode());
                        }
                    } else {
                        // silent sign-in failed, fall back to the interactive sign-in screen
                        Intent intent = signInClient.getSignInIntent();
                        // The result returns through onActivityResult under request code 9004.
                        activity.startActivityForResult(intent, 9004);
                    }
                }
            });

        } else
            System.out.println("====Cloud sign in silently failed");
    }

    /**
     * Returns quietly when no account is cached. Otherwise it unlocks the achievement, or, when
     * increamental is true, increments it by value without waiting for the result.
     */
    public void updateAchievement(String achievement, boolean increamental, int value) {
        if (isEnabled() == false)
            return;
        if (!isConnected())
            return;
        GoogleSignInAccount result = GoogleSignIn.getLastSignedInAccount(AppContext.getContext());
        if (result == null) {
            return;
        }
        if (!increamental)
            Games.getAchievementsClient(appContext, result).unlock(achievement);
        else
            Games.getAchievementsClient(appContext, result).increment(achievement, value);
    }

    /**
     * Opens the achievements screen, or signs in first when not connected.
     */
    public void showAchievements() {
        if (isConnected()) {
            listener.launchSignIn();
        } else {
            // signIn stores pendingOperation 1, so after sign-in the listener gets
            // onSignInSucceeded rather than launchSignIn.
            signIn();
        }
    }

    /**
     * Opens the leaderboards screen, or signs in first when not connected.
     */
    public void showLeaderboard() {
        if (isConnected()) {
            listener.launchSignInForced();
        } else {
            // As in showAchievements, the listener gets onSignInSucceeded after sign-in, not
            // launchSignInForced.
            signIn();
        }
    }

    /**
     * Returns quietly when no account is cached; the submit task is not observed, so a failed
     * submission is not reported.
     */
    public void submitScore(String leaderboard, long score) {
        if (isEnabled() == false)
            return;
        if (!isConnected())
            return;
        GoogleSignInAccount result = GoogleSignIn.getLastSignedInAccount(AppContext.getContext());
        if (result == null) {
            return;
        }
        Games.getLeaderboardsClient(appContext, result).submitScore(leaderboard, score);
    }



}
