// Stand-in for com.google.firebase.FirebaseApp (firebase-common is not on the classpath); the registrars only name
// the class as a dependency. The working default app is d.e.b.g_2.
package com.google.firebase;

public class FirebaseApp {
}
