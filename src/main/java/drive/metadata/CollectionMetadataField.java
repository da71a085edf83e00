/*
 * Base for metadata fields whose value is a Collection of T, built with sets of alternate tags and
 * excluded field names.
 */
package drive.metadata;

import java.util.Collection;

public abstract class CollectionMetadataField<T> extends MetadataFieldBase<Collection<T>> {
    protected CollectionMetadataField(String fieldName, Collection<String> alternateTags, Collection<String> excludedFields, int flags) {
        super(fieldName, alternateTags, excludedFields, flags);
    }
}
