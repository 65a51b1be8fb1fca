// Stand-in for the minified name d.e.b.l.j = the Parcelable CREATOR of TwitterAuthCredential (firebase-auth not served).
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.TwitterAuthCredential;

public final class j implements Parcelable.Creator<TwitterAuthCredential> {
    @Override
    public TwitterAuthCredential createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "ss", null);
        return new TwitterAuthCredential((String) v[1], (String) v[2]);
    }

    @Override
    public TwitterAuthCredential[] newArray(int size) {
        return new TwitterAuthCredential[size];
    }
}
