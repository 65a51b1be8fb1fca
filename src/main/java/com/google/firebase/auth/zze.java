/*
 * An immutable parcelable OAuth credential holding an ID token, access token, secret, a zzxv web
 * sign-in credential, raw nonce, provider ID and sign-in method. The constructor replaces a null
 * ID token with an empty string, so d_4 is never null; every other field may be null. k0 builds
 * one from a web sign-in credential alone, and j0 copies all seven fields.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.firebase_auth_api.zzxv;

import com.google.android.gms.common.internal.Preconditions;
import d.e.a.b.e.m.o.a_2;
import d.e.a.b.h.h.ui;
import d.e.b.l.o;

public final class zze extends OAuthCredential {
	public static final Parcelable.Creator<zze> CREATOR = new o();
	public final String d_4;
	public final String e;
	public final String f;
	public final zzxv g;
	public final String h;
	public final String i;
	public final String j;

	public zze(String idToken, String accessToken, String secret, zzxv webSignInCredential, String rawNonce, String providerId, String signInMethod) {
		// the value is read but not used
		int ignored = ui.a;
		if(idToken == null) {
			idToken = "";
		}

		this.d_4 = idToken;
		this.e = accessToken;
		this.f = secret;
		this.g = webSignInCredential;
		this.h = rawNonce;
		this.i = providerId;
		this.j = signInMethod;
	}

	public static zze k0(zzxv webSignInCredential) {
		// k0 rejects a null zzxv and passes null for every string, so the constructor turns the ID
		// token into an empty string.
		Preconditions.checkNotNull(webSignInCredential, "Must specify a non-null webSignInCredential");
		return new zze((String)null, (String)null, (String)null, webSignInCredential, (String)null, (String)null, (String)null);
	}

	@Override
	public final AuthCredential j0() {
		return new zze(this.d_4, this.e, this.f, this.g, this.h, this.i, this.j);
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		int header = a_2.q0(dest, 20293);
		a_2.k0(dest, 1, this.d_4, false);
		a_2.k0(dest, 2, this.e, false);
		a_2.k0(dest, 3, this.f, false);
		// Field 4 is the nested zzxv, written through j0 with the caller's flags; all other fields
		// are strings written through k0.
		a_2.j0(dest, 4, this.g, flags, false);
		a_2.k0(dest, 5, this.h, false);
		a_2.k0(dest, 6, this.i, false);
		a_2.k0(dest, 7, this.j, false);
		a_2.f1(dest, header);
	}
}
