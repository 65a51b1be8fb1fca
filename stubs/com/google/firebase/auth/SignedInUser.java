// Stand-in for firebase-auth's concrete FirebaseUser (firebase-auth not served): the user FirebaseAuth's stand-in
// signs in, holding the Google account's id, e-mail (k0) and display name (j0).
package com.google.firebase.auth;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.android.gms.internal.firebase_auth_api.zzwv;

import d.e.b.l.c_2;
import d.e.b.l.e.d_2;

import java.util.ArrayList;
import java.util.List;

public class SignedInUser extends FirebaseUser {
    private final String uid;
    private final String email;
    private final String displayName;
    private final d_2 metadata;
    private List<? extends c_2> providerData = new ArrayList<>();
    private List<MultiFactorInfo> multiFactorInfo = new ArrayList<>();
    private zzwv tokenResponse = new zzwv();

    public SignedInUser(String uid, String email, String displayName) {
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        long now = System.currentTimeMillis();
        // Both metadata times are set to the moment this object is made, not to times kept by the
        // auth server.
        this.metadata = new d_2(now, now);
    }

    /** getDisplayName() */
    @Override
    public String j0() {
        return displayName;
    }

    /** getEmail() */
    @Override
    public String k0() {
        return email;
    }

    /** getMetadata() */
    @Override
    public d_2 l0() {
        return metadata;
    }

    /** getProviderData() */
    @Override
    public List<? extends c_2> m0() {
        return providerData;
    }

    /** getPhoneNumber(): none */
    @Override
    public String n0() {
        return null;
    }

    /** getUid() */
    @Override
    public String o0() {
        return uid;
    }

    /** isAnonymous() */
    @Override
    public boolean p0() {
        return false;
    }

    /** getProviders(): none recorded */
    @Override
    public List<String> q0() {
        return null;
    }

    @Override
    public FirebaseUser r0(List<? extends c_2> providerData) {
        this.providerData = providerData;
        return this;
    }

    @Override
    public FirebaseUser s0() {
        return this;
    }

    @Override
    public zzwv t0() {
        return tokenResponse;
    }

    @Override
    public void u0(zzwv tokenResponse) {
        this.tokenResponse = tokenResponse;
    }

    @Override
    public String v0() {
        return tokenResponse.accessToken;
    }

    @Override
    public String w0() {
        return tokenResponse.accessToken;
    }

    @Override
    public void x0(List<MultiFactorInfo> factors) {
        this.multiFactorInfo = factors;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the uid, e-mail and name are written, so the metadata, provider data and token
        // response are not carried through a parcel, unlike the library's user.
        int header = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 1, uid, false);
        SafeParcelWriter.writeString(dest, 2, email, false);
        SafeParcelWriter.writeString(dest, 3, displayName, false);
        SafeParcelWriter.finishObjectHeader(dest, header);
    }
}
