// Stand-in helper for the firebase-auth Parcelable CREATORs (firebase-auth not served): reads the fields of one
// safe-parcelled object with the served SafeParcelReader. kinds.charAt(id - 1) gives field id's kind:
// s = String, b = boolean, i = int, p = Parcelable (made by the given creator), - = unused.
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SafeParcelFields {
    private SafeParcelFields() {
    }

    public static <P extends Parcelable> Object[] read(Parcel in, String kinds, Parcelable.Creator<P> parcelableCreator) {
        Object[] values = new Object[kinds.length() + 1];
        int end = SafeParcelReader.validateObjectHeader(in);
        while (in.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(in);
            int id = SafeParcelReader.getFieldId(header);
            char kind = id >= 1 && id <= kinds.length() ? kinds.charAt(id - 1) : '-';
            switch (kind) {
                case 's':
                    values[id] = SafeParcelReader.createString(in, header);
                    break;
                case 'b':
                    values[id] = SafeParcelReader.readBoolean(in, header);
                    break;
                case 'i':
                    values[id] = SafeParcelReader.readInt(in, header);
                    break;
                case 'p':
                    values[id] = SafeParcelReader.createParcelable(in, header, parcelableCreator);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(in, header);
            }
        }
        SafeParcelReader.ensureAtEnd(in, end);
        return values;
    }

    public static boolean bool(Object value) {
        return value != null && (Boolean) value;
    }

    public static int integer(Object value) {
        return value == null ? 0 : (Integer) value;
    }
}
