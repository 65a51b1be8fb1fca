/*
 * A parcelable Play Games credential holding one games token, which cannot change after
 * construction because the field is final.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import d.e.a.b.e.m.o.a_2;
import d.e.b.l.i;

public class PlayGamesAuthCredential extends AuthCredential {

  @RecentlyNonNull
  public static final Parcelable.Creator<PlayGamesAuthCredential> CREATOR = new i();

  public final String d_4;

  public PlayGamesAuthCredential(String gamesToken) {
    // A null or empty token throws here, and copies made by j0 go through the same check.
    Preconditions.checkNotEmpty(gamesToken);
    this.d_4 = gamesToken;
  }

  @Override
  @RecentlyNonNull
  public final AuthCredential j0() {
    return new PlayGamesAuthCredential(this.d_4);
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int header = a_2.q0(dest, 20293);
    // The token is the only field written, under field number 1.
    a_2.k0(dest, 1, this.d_4, false);
    a_2.f1(dest, header);
  }
}
