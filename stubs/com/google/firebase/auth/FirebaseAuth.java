// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth not served). Signing in with a Google
// credential succeeds when its ID token was issued by the Google sign-in stand-in (GoogleSignIn), and the signed-in
// user carries that account's e-mail and name; any other credential fails. Nothing reaches Google's servers.
package com.google.firebase.auth;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        GoogleSignInAccount account = null;
        if (credential instanceof GoogleAuthCredential) {
            account = GoogleSignIn.accountForIdToken(((GoogleAuthCredential) credential).idToken);
        }
        if (account == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_CREDENTIAL",
                    "The supplied auth credential is malformed or has expired."));
        }
        final FirebaseUser user = new SignedInUser(account.getId(), account.getEmail(), account.getDisplayName());
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
