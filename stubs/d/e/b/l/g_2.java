// Stand-in for the minified name d.e.b.l.g_2 = the Parcelable CREATOR of PhoneAuthCredential (firebase-auth not served).
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.PhoneAuthCredential;

public final class g_2 implements Parcelable.Creator<PhoneAuthCredential> {
    @Override
    public PhoneAuthCredential createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "ssbsbss", null);
        return new PhoneAuthCredential((String) v[1], (String) v[2], SafeParcelFields.bool(v[3]), (String) v[4],
                SafeParcelFields.bool(v[5]), (String) v[6], (String) v[7]);
    }

    @Override
    public PhoneAuthCredential[] newArray(int size) {
        return new PhoneAuthCredential[size];
    }
}
