/*
 * Contract for reading one named value out of a Bundle, keyed by getName.
 */
package drive.metadata;

import android.os.Bundle;

public interface MetadataField<T> {
    T fromBundle(Bundle bundle);

    String getName();
}
