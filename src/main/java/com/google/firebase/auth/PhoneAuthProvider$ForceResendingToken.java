/*
 * A parcelable token with no fields of its own; its writeToParcel writes no data fields.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import d.e.a.b.e.m.o.a_2;
import d.e.b.l.n;

public class PhoneAuthProvider$ForceResendingToken extends AbstractSafeParcelable {

  @RecentlyNonNull
  public static final Parcelable.Creator<PhoneAuthProvider$ForceResendingToken> CREATOR = new n();

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    // f1 receives the value q0 returns, the same pairing used by the credential classes.
    a_2.f1(dest, a_2.q0(dest, 20293));
  }
}
