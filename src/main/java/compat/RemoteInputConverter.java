/*
 * Converts an array element by element through toRemoteInput into framework RemoteInput objects.
 */
package compat;

import android.app.RemoteInput;

public final class RemoteInputConverter {
  static RemoteInput[] toRemoteInputs(RemoteInputConverter[] coreInputs) {
    // A null array maps to null; an empty one gives an empty array.
    if (coreInputs == null) {
      return null;
    }
    RemoteInput[] frameworkInputs = new RemoteInput[coreInputs.length];
    for (int i = 0; i < coreInputs.length; i++) {
      frameworkInputs[i] = toRemoteInput(coreInputs[i]);
    }
    return frameworkInputs;
  }

  static RemoteInput toRemoteInput(RemoteInputConverter coreInput) {
    throw null;
  }
}
