// Stand-in for the minified name d.e.b.l.i = the Parcelable CREATOR of PlayGamesAuthCredential (firebase-auth not served).
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.PlayGamesAuthCredential;

public final class i implements Parcelable.Creator<PlayGamesAuthCredential> {
    @Override
    public PlayGamesAuthCredential createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "s", null);
        return new PlayGamesAuthCredential((String) v[1]);
    }

    @Override
    public PlayGamesAuthCredential[] newArray(int size) {
        return new PlayGamesAuthCredential[size];
    }
}
