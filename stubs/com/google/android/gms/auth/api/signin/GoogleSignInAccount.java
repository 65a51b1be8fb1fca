// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (play-services-auth not served): the
// account the Google sign-in stand-in returns (see GoogleSignIn).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String email, String displayName, String idToken, String serverAuthCode) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Only set when the options asked for an ID token (requestIdToken). */
    public String getIdToken() {
        return idToken;
    }

    /** Only set when the options asked for a server auth code; the app's options do not. */
    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
