package com.google.firebase.auth;

import androidx.annotation.RecentlyNonNull;

/**
 * Extends the invalid-credentials exception, so handlers catching the parent also catch this.
 */
public final class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

  public FirebaseAuthWeakPasswordException(
      @RecentlyNonNull String errorCode,
      @RecentlyNonNull String errorMessage,
      String reason) {
    super(errorCode, errorMessage);
  }
}
