/*
 * Rebuilds a CustomPropertyKey from a safe-parcel encoded Parcel by reading its name and
 * visibility fields, and makes typed arrays for the Parcelable machinery.
 */
package drive.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.drive.metadata.CustomPropertyKey;

public final class CustomPropertyKeyCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // If the parcel lacks either field, the defaults stay, so an empty object yields a key
        // built from a null name and visibility 0.
        int visibility = 0;
        // Fields are read until the position reaches end. Id 2 sets name, id 3 sets visibility,
        // and any other id is skipped.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String name = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            if (fieldId == 2) {
                name = SafeParcelReader.createString(parcel, header);
            } else if (fieldId != 3) {
                SafeParcelReader.skipUnknownField(parcel, header);
            } else {
                visibility = SafeParcelReader.readInt(parcel, header);
            }
        }
        // Checks that the read position ended exactly at end, so a field that overran the object
        // is not silently accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new CustomPropertyKey(name, visibility);
    }

    @Override
    public final Object[] newArray(int size) {
        // Returns an array typed as CustomPropertyKey whose slots all start as null.
        return new CustomPropertyKey[size];
    }
}
