// Stand-in for com.google.android.gms.internal.firebase_auth_api.zzwv (firebase-auth-api not served): the token
// response a FirebaseUser holds. The stand-in issues no real tokens.
package com.google.android.gms.internal.firebase_auth_api;

public class zzwv {
    public String accessToken = "";
}
