// Stand-in for com.google.firebase.auth.FacebookAuthCredentialCreator (firebase-auth not served): the Parcelable CREATOR of FacebookAuthCredential.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import d.e.b.l.SafeParcelFields;

public class FacebookAuthCredentialCreator implements Parcelable.Creator<FacebookAuthCredential> {
    @Override
    public FacebookAuthCredential createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "s", null);
        return new FacebookAuthCredential((String) v[1]);
    }

    @Override
    public FacebookAuthCredential[] newArray(int size) {
        return new FacebookAuthCredential[size];
    }
}
