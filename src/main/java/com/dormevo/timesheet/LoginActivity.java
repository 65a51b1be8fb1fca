/*
 * Signs the user in with Google and then into Firebase by turning the Google ID token into a
 * Firebase credential. onCreate builds a Google sign-in client that asks for the email address and
 * an ID token. If an account is already signed in, it signs out of Firebase and Google and revokes
 * access, so every visit to this screen starts a new login. Pressing sign-in while online starts
 * Google's sign-in activity. onActivityResult then takes the account, signs in to Firebase with it
 * and leaves the outcome to GoogleSignInListener.
 */
package com.dormevo.timesheet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.microsoft.appcenter.crashes.Crashes;

import app.common.UiUtils;
import app.sync.DisconnectListener;
import app.sync.GoogleSignInListener;
import app.sync.SignOutListener;
import app.sync2.AccountService;
import app.sync2.TransferTypes;
import app.prefs.AppUtils;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ties the sign-in launch in onClick to the result handled in onActivityResult.
     */
    private static final int RC_SIGN_IN = 9001;

    public FirebaseAuth firebaseAuth;
    public TransferTypes signInHelper;
    public AccountService accountHelper;
    public GoogleSignInClient signInClient;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);

        signInHelper = new TransferTypes();
        accountHelper = new AccountService();
        // Google sign-in button
        SignInButton signInButton = findViewById(R.id.signInButton);
        signInButton.setOnClickListener(this);
        // setPadding takes pixels, so each direct TextView child of the sign-in button gets 20 px
        // of right padding.
        final int signInButtonTextSize = 20;
        for (int i = 0; i < signInButton.getChildCount(); i++) {
            View v = signInButton.getChildAt(i);
            if (v instanceof TextView) {
                TextView tv = (TextView) v;
                tv.setPadding(0, 0, signInButtonTextSize, 0);
            }
        }

        TextView titleText = findViewById(R.id.titleText);
        titleText.setText(getString(R.string.app_name) + " v4.10.1");

        // Build GoogleSignInOptions to request the email and an ID token
        GoogleSignInOptions gso = new
                GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(getString(R.string.default_web_client_id))
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        signInClient = GoogleSignIn.getClient(this, gso);

        // Initialize Firebase Auth
        firebaseAuth = FirebaseAuth.getInstance();

        // Sign out a previously signed-in account before a new login
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        // Signing out and revoking access means the account picker is shown again instead of
        // reusing the last account silently.
        if (account != null) {
            firebaseAuth.signOut();
            signInClient.signOut();
            signInClient.revokeAccess();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results with any other request code are only passed to the superclass.
        if (requestCode == RC_SIGN_IN) {
            try {
                GoogleSignInAccount account =
                        AppUtils.getSignInResultTask(intent).getResult(ApiException.class);
                String token = account.getIdToken();
                // The access token is null because only the ID token is used to build the Firebase
                // credential.
                AuthCredential credential = GoogleAuthProvider.getCredential(token, null);
                // Registering the listener with this activity ties the callback to the activity's
                // lifecycle.
                firebaseAuth.signInWithCredential(credential).addOnCompleteListener(this, new GoogleSignInListener(this, account));
            } catch (ApiException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                Crashes.trackError(e, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.signInButton) {
            // Without a network connection the sign-in intent is never launched, and a toast is
            // shown instead.
            if (UiUtils.isNetworkAvailable(this)) {
                AppUtils.logLogin(firebaseAnalytics, "beforeLogin", "click");
                Intent signInIntent = signInClient.getSignInIntent();
                startActivityForResult(signInIntent, RC_SIGN_IN);
            } else {
                Toast.makeText(this, R.string.networkMsgChecking, Toast.LENGTH_LONG).show();
            }
        } else if (i == R.id.signOutButton) {
            // Firebase is signed out first, and SignOutListener then runs once the Google sign-out
            // task completes.
            firebaseAuth.signOut();
            signInClient.signOut().addOnCompleteListener(this, new SignOutListener(this));
        } else if (i == R.id.disconnectButton) {
            firebaseAuth.signOut();
            // revokeAccess also removes the permissions the account granted to the app, which goes
            // further than a sign-out, and DisconnectListener handles its completion.
            signInClient.revokeAccess().addOnCompleteListener(this, new DisconnectListener(this));
        }
    }
}
