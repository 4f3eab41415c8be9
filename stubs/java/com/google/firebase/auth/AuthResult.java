/*
 * Stand-in for the result of a Firebase Auth sign-in; the app reads the user from FirebaseAuth.
 */
package com.google.firebase.auth;

public class AuthResult {

    AuthResult() {
    }
}
