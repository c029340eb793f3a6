// Stand-in for Firebase Auth (no sign-in service here): one user is always signed in.
// Its e-mail comes from the system property "firebase.auth.email".
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.auth.email", "diary.user@example.com"));
    }
}
