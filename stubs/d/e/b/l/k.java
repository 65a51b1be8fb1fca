// Stand-in for the minified name d.e.b.l.k = the Parcelable CREATOR of UserProfileChangeRequest (firebase-auth not served).
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.UserProfileChangeRequest;

public final class k implements Parcelable.Creator<UserProfileChangeRequest> {
    @Override
    public UserProfileChangeRequest createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "-ssbb", null);
        return new UserProfileChangeRequest((String) v[2], (String) v[3], SafeParcelFields.bool(v[4]), SafeParcelFields.bool(v[5]));
    }

    @Override
    public UserProfileChangeRequest[] newArray(int size) {
        return new UserProfileChangeRequest[size];
    }
}
