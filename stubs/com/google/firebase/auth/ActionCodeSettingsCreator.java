// Stand-in for com.google.firebase.auth.ActionCodeSettingsCreator (firebase-auth not served): the Parcelable CREATOR of ActionCodeSettings.
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import d.e.b.l.SafeParcelFields;

public class ActionCodeSettingsCreator implements Parcelable.Creator<ActionCodeSettings> {
    @Override
    public ActionCodeSettings createFromParcel(Parcel in) {
        Object[] v = SafeParcelFields.read(in, "ssssbsbsis", null);
        return new ActionCodeSettings((String) v[1], (String) v[2], (String) v[3], (String) v[4], SafeParcelFields.bool(v[5]),
                (String) v[6], SafeParcelFields.bool(v[7]), (String) v[8], SafeParcelFields.integer(v[9]), (String) v[10]);
    }

    @Override
    public ActionCodeSettings[] newArray(int size) {
        return new ActionCodeSettings[size];
    }
}
