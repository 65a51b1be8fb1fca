// Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity (play-services-auth not served):
// the screen the sign-in intent opens. It answers at once: RESULT_OK with the configured account (see GoogleSignIn),
// or RESULT_CANCELED when there is none. Needs a manifest entry.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_ID_TOKEN = "requestIdToken";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(GoogleSignIn.configuredEmail() != null ? RESULT_OK : RESULT_CANCELED, resultFor(getIntent()));
        finish();
    }

    /** The result data the sign-in screen answers a sign-in intent with (no extras: cancelled). */
    public static Intent resultFor(Intent request) {
        Intent data = new Intent();
        String email = GoogleSignIn.configuredEmail();
        if (email != null) {
            data.putExtra(GoogleSignIn.EXTRA_EMAIL, email);
            data.putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, GoogleSignIn.configuredDisplayName());
            if (request != null && request.getBooleanExtra(EXTRA_REQUEST_ID_TOKEN, false)) {
                data.putExtra(GoogleSignIn.EXTRA_ID_TOKEN,
                        GoogleSignIn.issueIdToken(email, GoogleSignIn.configuredDisplayName()));
            }
        }
        return data;
    }
}
