/*
 * Base for metadata fields whose value type is Comparable; it uses the single-key constructor.
 */
package drive.metadata;

public abstract class ComparableMetadataField<T extends Comparable<T>> extends MetadataFieldBase<T> {
    protected ComparableMetadataField(String fieldName, int flags) {
        super(fieldName, flags);
    }
}
