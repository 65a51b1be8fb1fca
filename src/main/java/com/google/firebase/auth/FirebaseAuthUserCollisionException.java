/*
 * A FirebaseAuthException subtype with no added state; both arguments go straight to the
 * superclass constructor.
 */
package com.google.firebase.auth;

import androidx.annotation.RecentlyNonNull;

public final class FirebaseAuthUserCollisionException extends FirebaseAuthException {

  public FirebaseAuthUserCollisionException(@RecentlyNonNull String errorCode, @RecentlyNonNull String message) {
    super(errorCode, message);
  }
}
