// Stand-in for the minified name d.e.b.l.o = the Parcelable CREATOR of zze (firebase-auth not served).
package d.e.b.l;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzxv;
import com.google.firebase.auth.zze;

public final class o implements Parcelable.Creator<zze> {
    @Override
    public zze createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "ssspsss", zzxv.CREATOR);
        return new zze((String) v[1], (String) v[2], (String) v[3], (zzxv) v[4], (String) v[5], (String) v[6], (String) v[7]);
    }

    @Override
    public zze[] newArray(int size) {
        return new zze[size];
    }
}
