// Stand-in for the minified name d.e.b.l.x = the Parcelable CREATOR of GithubAuthCredential (firebase-auth not served).
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.GithubAuthCredential;

public final class x implements Parcelable.Creator<GithubAuthCredential> {
    @Override
    public GithubAuthCredential createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "s", null);
        return new GithubAuthCredential((String) v[1]);
    }

    @Override
    public GithubAuthCredential[] newArray(int size) {
        return new GithubAuthCredential[size];
    }
}
