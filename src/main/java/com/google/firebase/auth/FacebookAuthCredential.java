/*
 * Credential that wraps a single access token, which the constructor passes to
 * AppUtils.requireNonEmpty before storing it. j0 returns a new instance around the same token, and
 * writeToParcel writes it as field 1.
 */
package com.google.firebase.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.RecentlyNonNull;

import app.prefs.AppUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class FacebookAuthCredential extends AuthCredential {
   @RecentlyNonNull
   public static final Parcelable.Creator<FacebookAuthCredential> CREATOR = new FacebookAuthCredentialCreator();
   public final String accessToken;

   public FacebookAuthCredential(String accessToken) {
      AppUtils.requireNonEmpty(accessToken);
      this.accessToken = accessToken;
   }


   @Override
   @RecentlyNonNull
   public final AuthCredential j0() {
      // Building the copy through the constructor repeats the token check.
      return new FacebookAuthCredential(this.accessToken);
   }

   @Override
   public final void writeToParcel(@RecentlyNonNull Parcel dest, int flags) {
      int beginObjectHeader = SafeParcelWriter.beginObjectHeader(dest);
      SafeParcelWriter.writeString(dest, 1, this.accessToken, false);
      SafeParcelWriter.finishObjectHeader(dest, beginObjectHeader);
   }
}
