/*
 * Email credential that needs an email plus at least one of password or emailLink. The constructor
 * enforces that pair rule, j0 rebuilds a new instance from the same five values, and writeToParcel
 * writes them as fields 1 to 5.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.RecentlyNonNull;

import app.prefs.AppUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class EmailAuthCredential extends AuthCredential {
   @RecentlyNonNull
   public static final Parcelable.Creator<EmailAuthCredential> CREATOR = new EmailAuthCredentialCreator();
   public String email;
   public String password;
   public final String emailLink;
   public String tenantId;
   public boolean forceSameDevice;

   public EmailAuthCredential(String email, String password, String emailLink, String tenantId, boolean forceSameDevice) {
      AppUtils.requireNonEmpty(email);
      this.email = email;
      // TextUtils.isEmpty treats null and empty alike, so passing both as null or empty throws.
      // One non-empty value is enough: password "x" with emailLink null passes.
      if (TextUtils.isEmpty(password) && TextUtils.isEmpty(emailLink)) {
         throw new IllegalArgumentException("Cannot create an EmailAuthCredential without a password or emailLink.");
      } else {
         this.password = password;
         this.emailLink = emailLink;
         this.tenantId = tenantId;
         this.forceSameDevice = forceSameDevice;
      }
   }

   @Override
   @RecentlyNonNull
   public final AuthCredential j0() {
      // The copy goes back through the constructor, so the same email and password-or-link checks
      // run on it again.
      return new EmailAuthCredential(this.email, this.password, this.emailLink, this.tenantId, this.forceSameDevice);
   }

   @Override
   public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
      int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
      // Null strings are skipped because of the false argument, so a missing password or emailLink
      // is simply absent from the parcel.
      SafeParcelWriter.writeString(dest, 1, this.email, false);
      SafeParcelWriter.writeString(dest, 2, this.password, false);
      SafeParcelWriter.writeString(dest, 3, this.emailLink, false);
      SafeParcelWriter.writeString(dest, 4, this.tenantId, false);
      boolean sameDevice = this.forceSameDevice;
      d.e.a.b.e.m.o.a_2.H0(dest, 5, 4);
      // forceSameDevice goes out as field 5 as the int 1 or 0.
      dest.writeInt(sameDevice ? 1 : 0);
      SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
   }
}
