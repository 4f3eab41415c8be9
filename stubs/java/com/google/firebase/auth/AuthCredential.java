/*
 * Stand-in for a Firebase Auth credential: it knows whom it signs in, if anyone.
 */
package com.google.firebase.auth;

public abstract class AuthCredential {

    /** The user this credential signs in, or null when it is refused. */
    abstract FirebaseUser signIn();
}
