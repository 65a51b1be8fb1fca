// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth not served).
// getSignInIntent() opens the sign-in stand-in activity; signOut and revokeAccess forget the last account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_ID_TOKEN, options.serverClientId != null);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.forgetLastAccount();
        return Tasks.forResult(null);
    }

    /**
     * Same as signOut here; the real call also withdraws the app's granted access, so consent is
     * asked again.
     */
    public Task<Void> revokeAccess() {
        GoogleSignIn.forgetLastAccount();
        return Tasks.forResult(null);
    }
}
