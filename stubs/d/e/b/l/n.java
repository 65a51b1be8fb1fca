// Stand-in for the minified name d.e.b.l.n = the Parcelable CREATOR of PhoneAuthProvider$ForceResendingToken (firebase-auth not served).
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.PhoneAuthProvider$ForceResendingToken;

public final class n implements Parcelable.Creator<PhoneAuthProvider$ForceResendingToken> {
    @Override
    public PhoneAuthProvider$ForceResendingToken createFromParcel(Parcel in) {
        SafeParcelFields.read(in, "", null);
        return new PhoneAuthProvider$ForceResendingToken();
    }

    @Override
    public PhoneAuthProvider$ForceResendingToken[] newArray(int size) {
        return new PhoneAuthProvider$ForceResendingToken[size];
    }
}
