/*
 * Holds a static activity-result listener and starts activities for a result with an options
 * Bundle, passing the request code through unchanged.
 */
package compat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ActivityResultHelper extends androidx.core.content.ContextCompat {
  public interface ActivityResultListener {
    boolean onActivityResult(Activity act, int requestCode, int resultCode, Intent data);
  }

  private static ActivityResultListener listener;

  public static ActivityResultListener getListener() {
    return listener;
  }

  public static void startActivityForResultWithOptions(Activity act, Intent intent, int requestCode,
                                                       Bundle options) {
    // The request code comes back to this activity's onActivityResult.
    act.startActivityForResult(intent, requestCode, options);
  }
}
