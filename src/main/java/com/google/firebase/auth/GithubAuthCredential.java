/*
 * A parcelable GitHub credential that holds one access token.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import d.e.a.b.e.m.o.a_2;
import d.e.b.l.x;

public class GithubAuthCredential extends AuthCredential {

  @RecentlyNonNull
  public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new x();

  public String d_4;

  public GithubAuthCredential(String accessToken) {
    // Preconditions.checkNotEmpty throws on a null or empty token, so construction never succeeds
    // without one.
    Preconditions.checkNotEmpty(accessToken);
    this.d_4 = accessToken;
  }

  @Override
  @RecentlyNonNull
  public final AuthCredential j0() {
    // j0 copies the credential through the constructor, so the copy passes the same token check.
    return new GithubAuthCredential(this.d_4);
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    // Field 1 carries the token, and the value q0 returns is passed back to f1 afterwards.
    int header = a_2.q0(dest, 20293);
    a_2.k0(dest, 1, this.d_4, false);
    a_2.f1(dest, header);
  }
}
