/*
 * Parcelable holder for action code settings, filled once through the constructor and serialized
 * by writeToParcel into numbered fields 1 to 10 through SafeParcelWriter. CREATOR reads them back.
 * The first seven fields are final, while tenantId, requestType and locale stay mutable after
 * construction.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class ActionCodeSettings extends AbstractSafeParcelable {
   @RecentlyNonNull
   public static final Parcelable.Creator<ActionCodeSettings> CREATOR = new ActionCodeSettingsCreator();
   public final String url;
   public final String dynamicLinkDomain;
   public final String androidPackageName;
   public final String androidMinimumVersion;
   public final boolean canHandleCodeInApp;
   public final String iosBundleId;
   public final boolean androidInstallApp;
   public String tenantId;
   public int requestType;
   public String locale;

   public ActionCodeSettings(String url, String dynamicLinkDomain, String androidPackageName, String androidMinimumVersion, boolean canHandleCodeInApp, String iosBundleId, boolean androidInstallApp, String tenantId, int requestType, String locale) {
      this.url = url;
      this.dynamicLinkDomain = dynamicLinkDomain;
      this.androidPackageName = androidPackageName;
      this.androidMinimumVersion = androidMinimumVersion;
      this.canHandleCodeInApp = canHandleCodeInApp;
      this.iosBundleId = iosBundleId;
      this.androidInstallApp = androidInstallApp;
      this.tenantId = tenantId;
      this.requestType = requestType;
      this.locale = locale;
   }

   @Override
   public void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
      // finishObjectHeader at the end needs the position returned here, so every field write must
      // sit between these two calls.
      int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
      // With false as the last argument, a null string is skipped instead of being written as an
      // explicit null field; the same holds for every string field below.
      SafeParcelWriter.writeString(dest, 1, this.url, false);
      SafeParcelWriter.writeString(dest, 2, this.dynamicLinkDomain, false);
      SafeParcelWriter.writeString(dest, 3, this.androidPackageName, false);
      SafeParcelWriter.writeString(dest, 4, this.androidMinimumVersion, false);
      // Field 5 is written by hand, with the boolean sent as the int 1 for true or 0 for false;
      // fields 7 and 9 follow the same pattern.
      boolean handleCodeInApp = this.canHandleCodeInApp;
      d.e.a.b.e.m.o.a_2.H0(dest, 5, 4);
      dest.writeInt(handleCodeInApp ? 1 : 0);
      SafeParcelWriter.writeString(dest, 6, this.iosBundleId, false);
      boolean installApp = this.androidInstallApp;
      d.e.a.b.e.m.o.a_2.H0(dest, 7, 4);
      dest.writeInt(installApp ? 1 : 0);
      SafeParcelWriter.writeString(dest, 8, this.tenantId, false);
      // requestType is written unchanged as field 9, so any int value, including 0 or negatives,
      // goes out as is.
      int i = this.requestType;
      d.e.a.b.e.m.o.a_2.H0(dest, 9, 4);
      dest.writeInt(i);
      SafeParcelWriter.writeString(dest, 10, this.locale, false);
      SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
   }
}
