/*
 * Stores an IBinder in a Bundle under a key through Bundle.putBinder.
 */
package compat;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleCompat {
    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }
}
