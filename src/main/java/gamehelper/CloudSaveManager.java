/*
 * Backs up preferences to a Play Games saved-game snapshot as JSON and restores them from it,
 * through one shared instance that GameHelper drives. init must run first so snapshotKey is built
 * from the package name. backup hands loadedPrefs to startBackup, which runs uploadSnapshot on a
 * new thread; uploadSnapshot opens the snapshot, passes the open result through resolveConflict,
 * then writes the bytes and commits with new metadata. loadFromCloud reads the snapshot, parses it
 * and writes the keys through restorePreferences, then gives the result to loadListener.
 * checkSnapshotExists and checkPrefKey only read a snapshot to set hasSavedData, and per-name
 * flags, then discard it; all three readers share the static snapshotData, so overlapping calls
 * overwrite each other's bytes.
 */
package gamehelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import com.ralrozo.jewelmagic.AppContext;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudSaveManager {
    /**
     * Called by loadFromCloud's completion listener with the preferences restorePreferences
     * returned.
     */
    public interface OnLoadedListener {
        public void onLoaded(SharedPreferences preferences);
    }

    /**
     * Called by startBackup's thread once uploadSnapshot has returned true.
     */
    public interface OnSaveListener {
        public void onSaved();
    }

    /**
     * Created lazily by the first getInstance call and kept for the life of the process.
     */
    private static CloudSaveManager instance = null;
    /**
     * Bytes from the most recent snapshot read; each continueWith writes it and the completion
     * listener that follows decides from it.
     */
    private static byte[] snapshotData;
    /**
     * Assigned only by loadFromCloud from restorePreferences; backup uploads whatever it holds at
     * that moment.
     */
    private static SharedPreferences loadedPrefs;
    private static Bitmap coverImage;

    /**
     * GameHelper.setup replaces these three maps with empty ones each time it runs.
     */
    protected static HashMap<String, SharedPreferences> prefsCache;
    protected static HashMap<String, SharedPreferences.Editor> editorCache;
    protected static HashMap<String, OnLoadedListener> loadedCallbacks;
    /**
     * GameHelper.notifyListener checks this before starting any snapshot check after a successful
     * sign-in.
     */
    protected static boolean loaded;
    protected boolean hasLocalChanges;
    protected boolean hasCloudChanges;

    /**
     * One entry per preference name given to GameHelper.setup, all starting false; checkPrefKey
     * sets an entry to true when the snapshot named snapshotKey plus that name holds at least one
     * byte.
     */
    HashMap<String, Boolean> prefNameFlags;

    private OnLoadedListener loadListener;
    private OnSaveListener saveListener;
    /**
     * Result of the most recent checkSnapshotExists or checkPrefKey: true only when the bytes read
     * were non-empty.
     */
    private boolean hasSavedData = false;
    private GameHelper gameHelper;
    int counter = 0;
    /**
     * Filled in by init; every open call in this class uses it, alone or with a preference name
     * appended.
     */
    private String snapshotKey = "";

    /**
     * Preferences are serialized on the caller's thread and uploaded on a new one. saveListener
     * runs as soon as uploadSnapshot returns true, which is before its asynchronous open and commit
     * finish.
     */
    private void startBackup(final SharedPreferences preferences, final Bitmap coverImage) {

        // The map is read on the caller's thread, so later edits to the preferences do not reach
        // this backup.
        final Map allValues = preferences.getAll();
        final JSONObject json = new JSONObject(allValues);

        Thread thread = new Thread(new Runnable() {

            public void run() {
                if (uploadSnapshot(json.toString(), coverImage) && saveListener != null) {
                    saveListener.onSaved();
                }
            }
        });
        thread.start();
    }


    /**
     * Maps a parsed JSON value to the code restorePreferences switches on. Float and Double share
     * code 1. Any other type, such as a nested object, array or JSONObject.NULL, yields -1, which
     * matches no case, so that key is skipped.
     */
    private byte typeOf(Object obj) {
        if (obj instanceof Integer) {
            return 0;
        } else if (obj instanceof Float || obj instanceof Double) {
            return 1;
        } else if (obj instanceof String) {
            return 2;
        } else if (obj instanceof Long) {
            return 4;
        } else if (obj instanceof Boolean) {
            return 3;
        }
        return -1;
    }


    /**
     * GameHelper reaches all cloud-save state through this single instance.
     */
    public static CloudSaveManager getInstance() {
        if (instance == null) {
            instance = new CloudSaveManager();
        }
        return instance;
    }

    /**
     * Writes every JSON key into "scrPref"; keys already there but absent from the JSON are kept.
     * Parsed JSON numbers come back as Integer, Long or Double by size. For example, a long
     * preference holding 5 returns as Integer 5; it is written with putLong when the key already
     * holds a long, otherwise with putInt.
     */
    private SharedPreferences restorePreferences(JSONObject jsonData) {
        Iterator<String> keys = jsonData.keys();
        // Restored values always go into the "scrPref" file in private mode, whichever preferences
        // were backed up.
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences("scrPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editPrefs = prefs.edit();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object obj = jsonData.get(key);
                byte type = typeOf(obj);
                switch (type) {
                    case 0:
                        // The type already stored decides the put, so a long that JSON parsing
                        // shrank to Integer is stored as a long again; getAll is read again for
                        // every such key.
                        if (prefs.getAll().get(key) instanceof Long) {
                            editPrefs.putLong(key, (Integer) obj);
                        } else {
                            editPrefs.putInt(key, (Integer) obj);
                        }
                        break;
                    case 2:
                        editPrefs.putString(key, (String) obj);
                        break;
                    case 3:
                        editPrefs.putBoolean(key, (Boolean) obj);
                        break;
                    case 4:
                        editPrefs.putLong(key, (Long) obj);
                        break;
                    case 1:
                        // SharedPreferences has no double type, so the value is narrowed to float;
                        // 2.5 stays 2.5, while 0.1 becomes the nearest float.
                        editPrefs.putFloat(key, ((Double) obj).floatValue());
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // apply updates the in-memory preferences at once and writes to disk later, so the
        // returned object already shows the restored values.
        editPrefs.apply();
        return prefs;
    }

    /**
     * Returns true as soon as the open request is issued; the write and commit happen later in
     * callbacks, and their failures never change this result. Only an exception thrown while
     * setting up the client or the request gives false.
     */
    private boolean uploadSnapshot(final String data, final Bitmap bitmap) {
        try {

            final SnapshotsClient snapshotsClient =
                    Games.getSnapshotsClient(AppContext.getContext(),
                            GoogleSignIn.getLastSignedInAccount(AppContext.getContext()));

            // Encoded with the platform default charset; loadFromCloud decodes with new
            // String(bytes), which uses the same default.
            final byte[] myData = data.toString().getBytes();

            // Passing true creates the snapshot when it does not exist yet.
            final Task<SnapshotsClient.DataOrConflict<Snapshot>> openTask = snapshotsClient.open(snapshotKey, true, 3);

            openTask
                    .addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>() {
                        @Override
                        public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                            // If the open failed, getResult throws inside resolveConflict, which
                            // catches it and returns null, so nothing is written.
                            final Task<Snapshot> result = resolveConflict(openTask, 0);
                            if (result != null) {
                                result.addOnCompleteListener(new OnCompleteListener<Snapshot>() {
                                    @Override
                                    public void onComplete(Task<Snapshot> task) {

                                        // A failed resolution or a null snapshot ends the upload
                                        // here without a report.
                                        Snapshot snapshot = result.isSuccessful() ? result.getResult() : null;
                                        if (snapshot == null) {
                                            return;
                                        }
                                        // Create the new metadata
                                        String name;
                                        name = "New backup on " + DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
                                        snapshot.getSnapshotContents().writeBytes(myData);


                                        // Progress is fixed at 100, and resolveConflict compares
                                        // this value; when both copies hold 100 the base snapshot
                                        // wins, because only a strictly higher conflicting value
                                        // is chosen.
                                        SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
                                                .setCoverImage(bitmap)
                                                .setDescription(name)
                                                .setProgressValue(100)
                                                .build();

                                        // The task that commitAndClose returns is not observed, so
                                        // a failed commit leaves no trace here.
                                        snapshotsClient
                                                .commitAndClose(snapshot, metadataChange);
                                    }
                                });
                            }
                        }


                    });
        }

        catch (final Exception e

        ){
            Log.e("GameHelper", " Problem on uploading Snapshot", e);
            return false;
        }
        return true;
    }

    /**
     * Uploads loadedPrefs, which only a previous loadFromCloud sets, with coverImage as the cover.
     */
    protected void backup() {
        startBackup(loadedPrefs, coverImage);
    }


    /**
     * Opens the main snapshot, reads its bytes, discards it unchanged, then sets hasSavedData from
     * the byte count.
     */
    protected void checkSnapshotExists() {

            Games.getSnapshotsClient(AppContext.getContext(),
                    GoogleSignIn.getLastSignedInAccount(AppContext.getContext())).open(snapshotKey, true, 3)
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            System.out.println(" IN CHECK fail");
                            Log.e("GameHelper", "onFailure: Error " +
                                    "  while opening Snapshot ", e);
                        }
                    }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
                @Override
                public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {

                    // Cleared first, so a failed open (getResult throws), a conflict (getData is
                    // null) or a failed read leaves null and the listener records false rather
                    // than an older result.
                    snapshotData = null;
                    Snapshot opensavedSnapshot = task.getResult().getData();
                    try {

                        snapshotData = opensavedSnapshot.getSnapshotContents().readFully();
                        System.out.println(" IN CHECK saveget");

                    } catch (IOException e) {
                        Log.e("GameHelper", " Problem on reading Snapshot",
                                e);
                    }
                    // discardAndClose closes the snapshot without committing, so this check never
                    // modifies it.
                    Games.getSnapshotsClient(AppContext.getContext(),
                            GoogleSignIn.getLastSignedInAccount(AppContext.getContext())).discardAndClose(opensavedSnapshot);
                    return null;
                }
            }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                @Override
                public void onComplete(Task<byte[]> task) {
                    // onComplete runs whether the continuation returned or threw, which is why the
                    // decision rests on snapshotData rather than on the task.
                    if (snapshotData != null) {
                        if (snapshotData.length == 0) {
                            hasSavedData = false;
                            System.out.println(" IN CHECK false");
                        } else if (snapshotData.length > 0) {
                            hasSavedData = true;
                            System.out.println(" IN CHECK True");
                        }
                    } else {
                        hasSavedData = false;
                    }
                }
            });
    }

    /**
     * Same read-and-discard check as checkSnapshotExists, but for the snapshot named snapshotKey
     * plus prefName, and it also records the per-name flag. GameHelper passes notify as true only
     * for its last preference name.
     */
    protected void checkPrefKey(final String prefName, final boolean notify) {
        Games.getSnapshotsClient(AppContext.getContext(),
                GoogleSignIn.getLastSignedInAccount(AppContext.getContext())).open(snapshotKey + prefName, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("GameHelper", "onFailure: Error "
                                + "  while opening Snapshot ", e);
                        if (notify){
                            GameHelper.listener.onSignInFailed();
                        }
                    }
                }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                // Cleared before getResult so that a failed open or a conflict reaches onComplete
                // as null and records false.
                snapshotData = null;
                Snapshot opensavedSnapshot = task.getResult().getData();
                try {
                    snapshotData = opensavedSnapshot.getSnapshotContents().readFully();
                } catch (IOException e) {
                    Log.e("GameHelper", " Problem on reading Snapshot",
                            e);
                    if (notify){
                        GameHelper.listener.onSignInFailed();
                    }
                }
                Games.getSnapshotsClient(AppContext.getContext(),
                        GoogleSignIn.getLastSignedInAccount(AppContext.getContext())).discardAndClose(opensavedSnapshot);
                return null;
            }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {
                if (snapshotData != null) {
                    if (snapshotData.length == 0) {
                        hasSavedData = false;
                        prefNameFlags.put(prefName, (false));
                    } else if (snapshotData.length > 0) {
                        hasSavedData = true;
                        prefNameFlags.put(prefName, (true));
                    }
                } else {
                    hasSavedData = false;
                    prefNameFlags.put(prefName, (false));
                }
                // With notify set, onSignInFailed is called here whatever the check found; the
                // failure listeners above and below also call it when notify is set.
                if (notify) {

                    GameHelper.listener.onSignInFailed();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (notify){
                    GameHelper.listener.onSignInFailed();
                }
            }
        });
    }

    /**
     * For example, package "a.b" gives the key "a.bcloudsaveUniqueKey", and checkPrefKey with name
     * "x" opens "a.bcloudsaveUniqueKeyx".
     */
    protected void init(GameHelper helper) {
        snapshotKey = AppContext.getContext().getPackageName()  + "cloudsaveUniqueKey";
        hasSavedData = false;
        this.gameHelper = helper;
    }


    /**
     * Reads the main snapshot, restores its JSON into "scrPref" inside the continuation and
     * returns the bytes; the completion listener then hands loadedPrefs to loadListener.
     */
    protected void loadFromCloud() {
        Games.getSnapshotsClient(AppContext.getContext(),
                GoogleSignIn.getLastSignedInAccount(AppContext.getContext())).open(snapshotKey, true, 3)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e("GameHelper", "onFailure: Error   " +
                                "while opening Snapshot ", e);
                    }
                }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {

                // If the open failed, getResult throws, the continuation fails and loadListener is
                // not called.
                Snapshot opensavedSnapshot = task.getResult().getData();
                try {
                    // The snapshot is read twice: once here to parse, and again below as the
                    // continuation's result.
                    snapshotData = opensavedSnapshot.getSnapshotContents().readFully();
                    final String data = new String(snapshotData);
                    final JSONObject json = new JSONObject(data);
                    loadedPrefs = restorePreferences(json);
                    return opensavedSnapshot.getSnapshotContents().readFully();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block discards the snapshot whether parsing succeeded or threw,
                    // so the snapshot is closed without committing.
                    Games.getSnapshotsClient(AppContext.getContext(),
                            GoogleSignIn.getLastSignedInAccount(AppContext.getContext())).discardAndClose(opensavedSnapshot);
                }
                // After an IO or JSON error the continuation still succeeds with null, so
                // onComplete passes loadListener whatever loadedPrefs held from an earlier load,
                // or null.
                return null;

            }

        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            @Override
            public void onComplete(Task<byte[]> task) {
                if (task.isSuccessful()) {
                    if (loadListener != null) {
                        loadListener.onLoaded(loadedPrefs);
                    }
                }
            }
        });
    }

    /**
     * Returns a task for the snapshot to write, or null to give up. With no conflict, the opened
     * snapshot is wrapped in an already-completed task. Called with attempt 0, the
     * second round runs with attempt=2, gets nextAttempt 3, and then stops, so at most two resolve
     * rounds run.
     */
    Task<Snapshot> resolveConflict(final Task<SnapshotsClient.DataOrConflict<Snapshot>> task,final int attempt){
        final int nextAttempt = attempt + 1;
        try

        {
            // getResult throws a RuntimeException when the open or an earlier resolve failed; the
            // catch below turns that into null.
            if (!task.getResult().isConflict()) {
                TaskCompletionSource<Snapshot> source = new TaskCompletionSource<>();
                source.setResult(task.getResult().getData());
                return source.getTask();
            }

            SnapshotsClient.SnapshotConflict conflict =
                    task.getResult().getConflict();
            Snapshot snapshot = conflict.getSnapshot();
            Snapshot conflictSnapshot = conflict.getConflictingSnapshot();
            Snapshot resolvedSnapshot = snapshot;
            // The copy with the higher progress value wins; for example, 40 against a conflicting
            // 100 picks the conflicting copy, while a tie keeps the base snapshot.
            if (snapshot.getMetadata().getProgressValue()
                    <
                    conflictSnapshot.getMetadata().getProgressValue()) {
                resolvedSnapshot = conflictSnapshot;
            }
            // resolve with the chosen snapshot and handle further conflicts recursively, up to a limit
            return Games.getSnapshotsClient(AppContext.getContext(),
                    GoogleSignIn.getLastSignedInAccount(AppContext.getContext())).resolveConflict(task.getResult().getConflict().getConflictId(),
                            resolvedSnapshot)
                    .continueWithTask(
                            new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<Snapshot>>() {
                                @Override
                                public Task<Snapshot> then(
                                        Task<SnapshotsClient.DataOrConflict<Snapshot>> nextTask) {
                                    if (nextAttempt < 3) {
                                        return resolveConflict(nextTask, nextAttempt + 1);

                                    } else {

                                        return null;

                                    }
                                }
                            });
        }
            catch(RuntimeException e)
        {
            // A failed task, or a runtime error while resolving, ends with null, which
            // uploadSnapshot treats as nothing to write.
            return null;
        }
    }

}
