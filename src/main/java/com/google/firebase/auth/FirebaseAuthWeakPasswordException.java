package com.google.firebase.auth;

import androidx.annotation.RecentlyNonNull;

/**
 * Extends the invalid-credentials exception, so handlers catching the parent also catch this.
 */
public final class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {

  private final String reason;

  public FirebaseAuthWeakPasswordException(
      @RecentlyNonNull String errorCode,
      @RecentlyNonNull String errorMessage,
      String reason) {
    super(errorCode, errorMessage);
    this.reason = reason;
  }

  /** Returns the reason the password was rejected, or null if none was given. */
  public String getReason() {
    return reason;
  }
}
