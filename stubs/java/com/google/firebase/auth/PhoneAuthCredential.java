/*
 * Stand-in for a Firebase Auth phone credential: a verification id and the code typed for it.
 */
package com.google.firebase.auth;

public class PhoneAuthCredential extends AuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    FirebaseUser signIn() {
        return PhoneAuthProvider.codeSent(verificationId, smsCode) ? new FirebaseUser(null, null) : null;
    }
}
