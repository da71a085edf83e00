/*
 * Holds a field's key, its name sets and its flags. It reads a value from a Bundle only when the
 * key holds a non-null entry and leaves the decoding to subclasses through readValue.
 */
package drive.metadata;

import android.os.Bundle;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import com.google.android.gms.common.internal.Preconditions;

public abstract class MetadataFieldBase<T> implements MetadataField<T> {
    private final String key;
    private final Set<String> fieldNames;
    private final int flags;
    private final Set<String> excludedFieldNames;

    protected MetadataFieldBase(String key, int flags) {
        // checkNotNull throws on a null key, and both constructors call it, so every instance has
        // a name.
        this.key = Preconditions.checkNotNull(key, "fieldName");
        this.fieldNames = Collections.singleton(key);
        this.excludedFieldNames = Collections.emptySet();
        this.flags = flags;
    }

    protected MetadataFieldBase(String key, Collection<String> fieldNames, Collection<String> excludedFieldNames, int flags) {
        this.key = Preconditions.checkNotNull(key, "fieldName");
        // Both collections are copied into HashSets, so duplicates collapse and later changes to
        // the caller's collections do not reach this object; the wrappers keep the copies
        // read-only.
        this.fieldNames = Collections.unmodifiableSet(new HashSet(fieldNames));
        this.excludedFieldNames = Collections.unmodifiableSet(new HashSet(excludedFieldNames));
        this.flags = flags;
    }

    @Override
    public final T fromBundle(Bundle bundle) {
        Preconditions.checkNotNull(bundle, "bundle");
        // A missing key and a key mapped to null both return null; for example, a Bundle without
        // this key never reaches readValue.
        if (bundle.get(key) != null) {
            return readValue(bundle);
        }
        return null;
    }

    /**
     * Called only after the key is known to hold a non-null value.
     */
    protected abstract T readValue(Bundle bundle);

    @Override
    public final String getName() {
        return key;
    }

    @Override
    public String toString() {
        return key;
    }
}
