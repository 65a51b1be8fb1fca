// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth not served). There is no
// Google account service here: sign-in returns the account a test gives with setTestAccount(email, name), or the one
// the start command gives with the system properties timesheet.signin.email (and timesheet.signin.name); with
// neither, sign-in is cancelled (ApiException, status 12501). The ID tokens it issues are only known to this
// stand-in and to the FirebaseAuth stand-in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleSignIn {
    public static final String EXTRA_EMAIL = "googleSignInEmail";
    public static final String EXTRA_DISPLAY_NAME = "googleSignInDisplayName";
    public static final String EXTRA_ID_TOKEN = "googleSignInIdToken";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static String testEmail;
    private static String testDisplayName;
    private static GoogleSignInAccount lastAccount;
    private static final Map<String, GoogleSignInAccount> issuedTokens = new HashMap<>();

    private GoogleSignIn() {
    }

    /** Sets the account sign-in returns (null email: none). */
    public static synchronized void setTestAccount(String email, String displayName) {
        testEmail = email;
        testDisplayName = displayName;
    }

    /** The e-mail of the account to sign in with: the test's, else the start command's, else null. */
    public static synchronized String configuredEmail() {
        return testEmail != null ? testEmail : System.getProperty("timesheet.signin.email");
    }

    public static synchronized String configuredDisplayName() {
        String name = testEmail != null ? testDisplayName : System.getProperty("timesheet.signin.name");
        if (name == null && configuredEmail() != null) {
            String email = configuredEmail();
            name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        }
        return name;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static synchronized GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastAccount;
    }

    /** Reads the account from the sign-in result data; no account in it means sign-in was cancelled. */
    public static synchronized Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_EMAIL);
        if (email == null) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED)));
        }
        String idToken = data.getStringExtra(EXTRA_ID_TOKEN);
        GoogleSignInAccount account = new GoogleSignInAccount("id-" + email, email,
                data.getStringExtra(EXTRA_DISPLAY_NAME), idToken, null);
        lastAccount = account;
        return Tasks.forResult(account);
    }

    /** Issues an ID token for the account the sign-in screen answers with. */
    public static synchronized String issueIdToken(String email, String displayName) {
        String idToken = "stand-in-id-token-" + UUID.randomUUID();
        issuedTokens.put(idToken, new GoogleSignInAccount("id-" + email, email, displayName, idToken, null));
        return idToken;
    }

    /** The account an ID token issued by this stand-in belongs to, or null (a token it never issued). */
    public static synchronized GoogleSignInAccount accountForIdToken(String idToken) {
        return idToken == null ? null : issuedTokens.get(idToken);
    }

    static synchronized void forgetLastAccount() {
        lastAccount = null;
    }
}
