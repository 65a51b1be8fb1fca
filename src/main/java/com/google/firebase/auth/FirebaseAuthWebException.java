/*
 * A non-final FirebaseAuthException subtype with no state of its own; it passes the error code and
 * message to the superclass.
 */
package com.google.firebase.auth;

import androidx.annotation.RecentlyNonNull;

public class FirebaseAuthWebException extends FirebaseAuthException {

  public FirebaseAuthWebException(@RecentlyNonNull String errorCode, @RecentlyNonNull String message) {
    super(errorCode, message);
  }
}
