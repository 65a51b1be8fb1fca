// Stand-in for com.google.firebase.auth.EmailAuthCredentialCreator (firebase-auth not served): the Parcelable CREATOR of EmailAuthCredential.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import d.e.b.l.SafeParcelFields;

public class EmailAuthCredentialCreator implements Parcelable.Creator<EmailAuthCredential> {
    @Override
    public EmailAuthCredential createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "ssssb", null);
        return new EmailAuthCredential((String) v[1], (String) v[2], (String) v[3], (String) v[4], SafeParcelFields.bool(v[5]));
    }

    @Override
    public EmailAuthCredential[] newArray(int size) {
        return new EmailAuthCredential[size];
    }
}
