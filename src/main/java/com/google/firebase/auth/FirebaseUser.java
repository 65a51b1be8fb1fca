/*
 * An abstract parcelable user that also implements c_2 and declares only abstract members for
 * subclasses to fill in. r0 and s0 return a FirebaseUser, t0 and u0 get and set a zzwv token
 * response, and x0 takes the multi-factor entries. Nothing here fixes shared state or a call
 * order.
 */
package com.google.firebase.auth;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.internal.firebase_auth_api.zzwv;

import d.e.b.l.c_2;
import d.e.b.l.e.d_2;

import java.util.List;

public abstract class FirebaseUser extends AbstractSafeParcelable implements c_2 {
  @RecentlyNullable
  public abstract String j0();

  @RecentlyNullable
  public abstract String k0();

  public abstract d_2 l0();

  /**
   * m0 returns provider entries typed as c_2, the same element type that r0 accepts.
   */
  public abstract List<? extends c_2> m0();

  @RecentlyNullable
  public abstract String n0();

  public abstract String o0();

  public abstract boolean p0();

  @RecentlyNullable
  public abstract List<String> q0();

  public abstract FirebaseUser r0(@RecentlyNonNull List<? extends c_2> providerData);

  @RecentlyNonNull
  public abstract FirebaseUser s0();

  public abstract zzwv t0();

  public abstract void u0(zzwv tokenResponse);

  @RecentlyNonNull
  public abstract String v0();

  @RecentlyNonNull
  public abstract String w0();

  public abstract void x0(@RecentlyNonNull List<MultiFactorInfo> factors);
}
