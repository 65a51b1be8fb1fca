/*
 * A parcelable request for profile edits: a new display name and photo URI string, plus flags
 * asking to remove either one. The constructor derives h from the string, and writeToParcel writes
 * the name, the string and both flags but not h.
 */
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import d.e.a.b.e.m.o.a_2;
import d.e.b.l.k;

public class UserProfileChangeRequest extends AbstractSafeParcelable {

  @RecentlyNonNull
  public static final Parcelable.Creator<UserProfileChangeRequest> CREATOR = new k();

  public String d_4;

  public String e;

  public Uri h;

  public boolean f;

  public boolean g;

  public UserProfileChangeRequest(String displayName, String photoUriString, boolean removeDisplayName, boolean removePhotoUri) {
    this.d_4 = displayName;
    this.e = photoUriString;
    this.f = removeDisplayName;
    this.g = removePhotoUri;
    // A null or empty string leaves h null. Any other string is wrapped by Uri.parse, which does
    // not check that it is a valid URI.
    this.h = TextUtils.isEmpty(this.e) ? null : Uri.parse(this.e);
  }

  @Override
  public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
    int header = a_2.q0(dest, 20293);
    // Numbering starts at 2 here: the name is field 2, the photo string field 3, and the two flags
    // fields 4 and 5, written as 1 or 0 ints.
    a_2.k0(dest, 2, this.d_4, false);
    a_2.k0(dest, 3, this.e, false);
    a_2.H0(dest, 4, 4);
    dest.writeInt(this.f ? 1 : 0);
    a_2.H0(dest, 5, 4);
    dest.writeInt(this.g ? 1 : 0);
    a_2.f1(dest, header);
  }
}
