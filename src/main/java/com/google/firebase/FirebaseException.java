/*
 * Checked exception whose message-taking constructors pass the message to the superclass and then
 * hand it to AppUtils.requireNonEmptyWithMessage.
 */
package com.google.firebase;

import androidx.annotation.RecentlyNonNull;

import app.prefs.AppUtils;

public class FirebaseException extends Exception {
   @Deprecated
   public FirebaseException() {
   }

   public FirebaseException(@RecentlyNonNull String message) {
      super(message);
      // Java requires the super call first, so this check runs after the message is already
      // stored.
      AppUtils.requireNonEmptyWithMessage(message, "Detail message must not be empty");
   }

   public FirebaseException(@RecentlyNonNull String message, @RecentlyNonNull Throwable cause) {
      super(message, cause);
      AppUtils.requireNonEmptyWithMessage(message, "Detail message must not be empty");
   }
}
