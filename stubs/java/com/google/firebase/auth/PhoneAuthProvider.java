// Stand-in for Firebase Auth's phone verification (Firebase Auth is not served): instead of an SMS it
// prints a fresh code for the number and reports the code as sent, or reports a number that is not
// "+" and digits as failed; like Firebase, it reports later, on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

public class PhoneAuthProvider {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static void verifyPhoneNumber(PhoneAuthOptions options) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!options.phoneNumber.matches("\\+\\d{7,15}")) {
            FirebaseException failure = new FirebaseAuthInvalidCredentialsException("Not a phone number: " + options.phoneNumber);
            main.post(() -> options.callbacks.onVerificationFailed(failure));
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        options.auth.sentCodes.put(verificationId, code);
        System.out.println("Firebase SMS to " + options.phoneNumber + ": code " + code);
        main.post(() -> options.callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        if (verificationId == null || smsCode == null || smsCode.isEmpty()) {
            throw new IllegalArgumentException("Cannot create PhoneAuthCredential without a verification id and an SMS code.");
        }
        return new PhoneAuthCredential(verificationId, smsCode);
    }
}
