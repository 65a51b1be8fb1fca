/*
 * A parcelable Twitter credential that pairs a token with a secret, both required to be non-empty.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import d.e.a.b.e.m.o.a_2;
import d.e.b.l.j;

public class TwitterAuthCredential extends AuthCredential {

  @RecentlyNonNull
  public static final Parcelable.Creator<TwitterAuthCredential> CREATOR = new j();

  public String d_4;

  public String e;

  public TwitterAuthCredential(String token, String secret) {
    // The token is checked and stored before the secret is checked, so an empty secret throws
    // after d_4 is set; the half-built object is never returned.
    Preconditions.checkNotEmpty(token);
    this.d_4 = token;
    Preconditions.checkNotEmpty(secret);
    this.e = secret;
  }

  @Override
  @RecentlyNonNull
  public final AuthCredential j0() {
    // j0 rebuilds the credential from both fields, which runs both checks again.
    return new TwitterAuthCredential(this.d_4, this.e);
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    // The token goes to field 1 and the secret to field 2.
    int header = a_2.q0(dest, 20293);
    a_2.k0(dest, 1, this.d_4, false);
    a_2.k0(dest, 2, this.e, false);
    a_2.f1(dest, header);
  }
}
