/*
 * Stand-in for Firebase Auth's phone provider. verifyPhoneNumber "sends" a 6-digit code by
 * writing it to the log under the tag PhoneAuthProvider, as the text message would bring it,
 * then calls onCodeSent on the main thread with a new verification id. A repeated request of the
 * same caller for the same number within the timeout sends nothing, unless it brings the
 * ForceResendingToken of the earlier one.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static PhoneAuthProvider instance;
    private static final Map<String, String> sentCodes = new HashMap<>();
    private static final Map<String, Long> pending = new HashMap<>();

    private final SecureRandom random = new SecureRandom();

    private PhoneAuthProvider() {
    }

    public static synchronized PhoneAuthProvider getInstance() {
        if (instance == null) {
            instance = new PhoneAuthProvider();
        }
        return instance;
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    /**
     * This stub never calls onVerificationCompleted or onVerificationFailed, and any phone number,
     * even a malformed one, gets a code; Firebase reports a bad number or an exceeded quota
     * through onVerificationFailed and may complete without a typed code.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        String request = phoneNumber + "/" + System.identityHashCode(callbacks);
        synchronized (sentCodes) {
            Long until = pending.get(request);
            if (token == null && until != null && SystemClock.uptimeMillis() < until) {
                return;
            }
            pending.put(request, SystemClock.uptimeMillis() + unit.toMillis(timeout));
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        synchronized (sentCodes) {
            // Codes kept here never expire and are never removed, whereas a Firebase verification
            // code expires after a while.
            sentCodes.put(verificationId, code);
        }
        Log.i("PhoneAuthProvider", "To " + phoneNumber + ": your verification code is " + code);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }

    /** Refuses, as the real provider does, a missing verification id or code. */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || verificationId.isEmpty() || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id and a code");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static boolean codeSent(String verificationId, String smsCode) {
        synchronized (sentCodes) {
            return smsCode != null && smsCode.equals(sentCodes.get(verificationId));
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }
}
