/*
 * Stand-in for Firebase Auth, a sign-in service that no registry serves. A phone credential
 * signs in only with the code that PhoneAuthProvider sent for its verification id; a Google
 * credential signs in when its id token carries an email. Anything else fails with
 * FirebaseAuthInvalidCredentialsException.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * This Task is already complete when it is returned, unlike Firebase, whose sign-in Task
     * completes later after a call to its server.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = credential.signIn();
        if (user == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The sign-in credential is invalid"));
        }
        currentUser = user;
        return Tasks.forResult(new AuthResult());
    }
}
