/*
 * An abstract parcelable base for multi-factor entries; subclasses implement j0, which may return
 * a JSONObject or null.
 */
package com.google.firebase.auth;

import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

import org.json.JSONObject;

public abstract class MultiFactorInfo extends AbstractSafeParcelable {
  @RecentlyNullable
  public abstract JSONObject j0();
}
