// Stand-in for Firebase Auth, which is not served: it keeps the codes that PhoneAuthProvider sent
// and signs in a credential whose code matches. No Google server is involved.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    final Map<String, String> sentCodes = new HashMap<>();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<Void> signInWithCredential(PhoneAuthCredential credential) {
        if (credential.getSmsCode().equals(sentCodes.get(credential.verificationId))) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("The SMS verification code is invalid."));
    }
}
