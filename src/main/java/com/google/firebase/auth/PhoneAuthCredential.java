/*
 * A parcelable phone credential carrying a verification ID, SMS code, session info, enrollment ID,
 * temporary proof and two flags. The constructor rejects any combination that matches none of four
 * accepted shapes, and k0 builds the plain ID-plus-code form. j0 and clone return separate copies,
 * while l0 changes this instance in place.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.Preconditions;
import d.e.a.b.e.m.o.a_2;
import d.e.b.l.g_2;

public class PhoneAuthCredential extends AuthCredential implements Cloneable {

  @RecentlyNonNull
  public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new g_2();

  public String d_4;

  public String e;

  public boolean f;

  public String g;
  public boolean h;
  public String i;
  public String j;

  public PhoneAuthCredential(String verificationId, String smsCode, boolean instantVerification, String sessionInfo, boolean autoRetrievalAllowed, String enrollmentId, String temporaryProof) {
    // Because && binds tighter than ||, a credential passes if it has any of these: the instant
    // flag with session info and no temporary proof; the instant flag with temporary proof and no
    // session info; a non-empty ID and code; or non-empty session info and enrollment ID. For
    // example, k0("abc", "123") passes through the third shape. With the instant flag and both
    // session info and proof set, the first two shapes fail, so a later shape must hold.
    Preconditions.checkArgument(instantVerification && !TextUtils.isEmpty(sessionInfo) && TextUtils.isEmpty(temporaryProof) || instantVerification && TextUtils.isEmpty(sessionInfo) && !TextUtils.isEmpty(temporaryProof) || !TextUtils.isEmpty(verificationId) && !TextUtils.isEmpty(smsCode) || !TextUtils.isEmpty(sessionInfo) && !TextUtils.isEmpty(enrollmentId), "Cannot create PhoneAuthCredential without either verificationProof, sessionInfo, temporary proof, or enrollment ID.");
    this.d_4 = verificationId;
    this.e = smsCode;
    this.f = instantVerification;
    this.g = sessionInfo;
    this.h = autoRetrievalAllowed;
    this.i = enrollmentId;
    this.j = temporaryProof;
  }

  @RecentlyNonNull
  public static PhoneAuthCredential k0(@RecentlyNonNull String verificationId, @RecentlyNonNull String smsCode) {
    // Leaves the instant flag off and sets h to true.
    return new PhoneAuthCredential(verificationId, smsCode, false, null, true, null, null);
  }

  @Override
  @RecentlyNonNull
  public final AuthCredential j0() {
    return this.clone();
  }

  @RecentlyNonNull
  public final PhoneAuthCredential l0() {
    // l0 clears h on this same object and returns it, so every holder of this reference sees the
    // change.
    this.h = false;
    return this;
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int header = a_2.q0(dest, 20293);
    a_2.k0(dest, 1, this.d_4, false);
    a_2.k0(dest, 2, this.e, false);
    // Each boolean is written as an int, 1 or 0, right after an H0 call for its field number.
    a_2.H0(dest, 3, 4);
    dest.writeInt(this.f ? 1 : 0);
    a_2.k0(dest, 4, this.g, false);
    a_2.H0(dest, 5, 4);
    dest.writeInt(this.h ? 1 : 0);
    a_2.k0(dest, 6, this.i, false);
    a_2.k0(dest, 7, this.j, false);
    a_2.f1(dest, header);
  }

  @Override
  @RecentlyNonNull
  public final PhoneAuthCredential clone() {
    // clone calls the constructor instead of super.clone(), so the four-shape check runs again on
    // the copy.
    return new PhoneAuthCredential(this.d_4, this.e, this.f, this.g, this.h, this.i, this.j);
  }
}
