/*
 * Abstract parcelable credential; EmailAuthCredential and FacebookAuthCredential implement j0 by
 * constructing a new instance from their own fields.
 */
package com.google.firebase.auth;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class AuthCredential extends AbstractSafeParcelable {
   public abstract AuthCredential j0();
}
