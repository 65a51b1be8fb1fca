// Stand-in for com.google.firebase.auth.OAuthCredential (firebase-auth not served): the base of OAuth credentials.
package com.google.firebase.auth;

public abstract class OAuthCredential extends AuthCredential {
}
