/*
 * Signs an admin in with a mobile number or email, a password and a one-time code. The sign-in
 * button runs Saripaar validation. On success, with the policy box ticked and a messaging token
 * held, sendOtp posts the credentials. The server's reply decides whether Firebase phone auth
 * sends the code or the server sends it, with the SMS Retriever filling it in through the
 * broadcast receiver. verifyVerificationCode takes an entered code, signs in to Firebase first on
 * that path, and goLogin then stores the session before opening the next screen. tokenStr,
 * isFirebase, mVerificationId and mResendToken carry state between these steps.
 */
package com.mirilix.mainadmin;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.messaging.FirebaseMessaging;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;
import com.mirilix.mainadmin.askPermission.AutoStartFragment;
import com.mirilix.mainadmin.askPermission.WindowPopUpFragment;
import com.mirilix.mainadmin.contryCodePicker.CountryCodePicker;
import com.mirilix.mainadmin.network.AdminLoginResponce;
import com.mirilix.mainadmin.network.RestCall;
import com.mirilix.mainadmin.network.RestClient;
import com.mirilix.mainadmin.selectsociety.SocietyResponce;
import com.mirilix.mainadmin.service.OtpReceivedInterface;
import com.mirilix.mainadmin.service.SmsBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements both listener interfaces so the validator and the SMS receiver call back into this
 * activity.
 */
public class LoginAdminActivity extends AppCompatActivity implements Validator.ValidationListener, OtpReceivedInterface {
    Validator validator;
    @BindView(R.id.etAdminLoginMobile_Email)
    @NotEmpty
    EditText etAdminLoginMobile_Email;

    @BindView(R.id.etAdminLoginPassword)
    EditText etAdminLoginPassword;
    @BindView(R.id.loginActivityCcp)
    CountryCodePicker loginActivityCcp;
    @BindView(R.id.check)
    AppCompatCheckBox check;
    @BindView(R.id.iv_back_img)
    ImageView iv_back_img;
    boolean val = true;
    /**
     * Holds the last code handed over by the SMS receiver in onOtpReceived.
     */
    String otp;
    @BindView(R.id.tv_back)
    TextView tv_back;

    @BindView(R.id.tv_society_name)
    TextView tv_society_name;
    @BindView(R.id.loginActivityByCont)
    TextView loginActivityByCont;
    @BindView(R.id.loginActivityLlTermsAndConditions)
    LinearLayout loginActivityLlTermsAndConditions;
    @BindView(R.id.loginActivityTvTerms1)
    TextView loginActivityTvTerms1;
    @BindView(R.id.ch_policy)
    CheckBox ch_policy;

    SmsBroadcastReceiver mSmsBroadcastReceiver;
    /**
     * Dialog for the server-sent code path; onOtpReceived writes into it.
     */
    OTPDialogFragment otpDialogFragment;

    PreferenceManager preferenceManager;
    /**
     * Messaging token sent with both the send and verify requests; while it is null or empty,
     * sign-in fetches one before sending.
     */
    String tokenStr;
    Tools tools;
    /**
     * Created empty in onCreate, so after a login it holds only the society read from preferences
     * in goLogin.
     */
    ArrayList<SocietyResponce.Society> societyArrayList;

    private FirebaseAuth mAuth;
    /**
     * Set in onCodeSent and needed by getCredential in verifyVerificationCode to pair the typed
     * code with this verification.
     */
    private String mVerificationId;
    /**
     * Overwritten by each successful send_otp reply; it chooses the verify path and is also posted
     * to verify_otp.
     */
    boolean isFirebase = false;
    /**
     * Dialog for the Firebase path; the phone-auth callbacks fill in or dismiss it.
     */
    OTPDialogFragment otpDialogFirebaseFragment;
    /**
     * Null until the first onCodeSent; once set, setUpFireBaseSMS takes the resend path instead of
     * a fresh send.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_admin);
        ButterKnife.bind(this);
        mAuth = FirebaseAuth.getInstance();
        validator = new Validator(this);
        validator.setValidationListener(this);

        preferenceManager = new PreferenceManager(this);
        tools = new Tools(this);
        societyArrayList = new ArrayList<>();
        tv_society_name.setText(VariableBag.SOCIETY_NAME);
        loginActivityLlTermsAndConditions.setVisibility(View.VISIBLE);

        // Fetches the token early so a later sign-in can usually send at once. The complete
        // listener also runs after a success, so a good token is stored twice under the same key.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                if (!TextUtils.isEmpty(token)) {
                    tokenStr = token;
                    preferenceManager.setKeyValueString("token", tokenStr);
                    Log.d("TAG", "retrieve token successful");
                } else {
                    Log.w("TAG", "token should not be null...");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {

            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {

            }
        }).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    tokenStr = task.getResult();
                    preferenceManager.setKeyValueString("token", tokenStr);

                }
            }
        });

        // Clicking sign-in only starts validation; the request is sent from the validation
        // callback.
        findViewById(R.id.admin_sign_in).setOnClickListener(view -> validator.validate());
        Tools.displayImage(LoginAdminActivity.this, iv_back_img, VariableBag.BACKIMG);


        check.setOnCheckedChangeListener((compoundButton, b) -> val = b);

        // The receiver forwards codes read from SMS Retriever broadcasts to onOtpReceived and
        // onOtpTimeout below.
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        mSmsBroadcastReceiver.setOnOtpListeners(LoginAdminActivity.this);


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
        intentFilter.addAction("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");

        // Registered once in onCreate and unregistered in onDestroy, so SMS OTPs keep arriving
        // after the activity has been stopped and shown again.
        registerReceiver(mSmsBroadcastReceiver, intentFilter);
        loginActivityByCont.setText(getString(R.string.i_agree_to_fincasys));
        loginActivityTvTerms1.setText(getString(R.string.terms_conditions_privacy));
        // Replaces the plain text just set with a version that has a clickable span.
        termsAndPrivacyPolicyTextView(loginActivityTvTerms1);

        // White-label builds hide the back link; other builds show it.
        if (VariableBag.WHITE_LABEL_APP) {
            tv_back.setVisibility(View.GONE);
        } else {
            tv_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a spannable that holds only the terms string, so the span's start, length minus that
     * same length, is always 0. For a 30-character string the span covers 0 to 30, making the
     * whole text one link to the terms screen.
     */
    private void termsAndPrivacyPolicyTextView(TextView tv) {
        if (tv != null) {
            SpannableStringBuilder ssBuilder = new SpannableStringBuilder();
            ssBuilder.append(getString(R.string.terms_conditions_privacy));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(LoginAdminActivity.this, TermAndConditions.class);
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Draws the link white, underlined and bold instead of the default link
                    // colour.
                    ds.setColor(getResources().getColor(R.color.white));
                    ds.setUnderlineText(true);
                    ds.setFakeBoldText(true);
                }
            };
            ssBuilder.setSpan(
                    clickableSpan, // Span to add
                    ssBuilder.length() - getString(R.string.terms_conditions_privacy).length(),
                    ssBuilder.length(),
                    0);

            // Without LinkMovementMethod, taps on the TextView are not passed to the
            // ClickableSpan.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(ssBuilder, TextView.BufferType.SPANNABLE);
        }
    }

    @OnClick(R.id.tv_permission)
    void tv_permission() {
        checkDrawOverlayPermission();
    }

    /**
     * Does nothing below API 23. For the two brands matched by name, it shows the pop-up dialog
     * only while overlay permission is missing; OK opens the vendor's permission editor, any other
     * choice opens the auto-start sheet. The third brand goes straight to the system overlay
     * settings for this package, and every other brand gets the auto-start sheet.
     */
    private void checkDrawOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("Redmi")) {
                if (!Settings.canDrawOverlays(LoginAdminActivity.this)) {
                    WindowPopUpFragment dialogFragment = new WindowPopUpFragment();
                    dialogFragment.show(getSupportFragmentManager(), "windowPopUpFragment");
                    dialogFragment.setUpInterface(isOk -> {
                        if (isOk) {
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", getPackageName());
                            startActivity(intent);
                        } else {
                            enableAutoStart();
                        }
                    });
                }
            } else if (Build.BRAND.equalsIgnoreCase("oneplus")) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            } else {
                enableAutoStart();
            }
        }
    }

    public void enableAutoStart() {
        AutoStartFragment bottomSheetDialog = new AutoStartFragment();
        bottomSheetDialog.show(getSupportFragmentManager(), "autoStartDialog");
    }


    @Override
    protected void onDestroy() {
        try {
            // Wrapped because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            if (mSmsBroadcastReceiver != null)
                unregisterReceiver(mSmsBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Asks Play services to watch for one matching SMS; when it arrives the SMS_RETRIEVED
     * broadcast reaches the receiver registered in onCreate. Only a failure to start is reported,
     * as a generic toast.
     */
    public void startSMSListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();

        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }
        });

        task.addOnFailureListener(e -> Toast.makeText(LoginAdminActivity.this, "Error", Toast.LENGTH_LONG).show());
    }

    @Override
    public void onValidationSucceeded() {
        // The policy box is checked here, after field validation, so a missing field error shows
        // first.
        if (ch_policy.isChecked()) {
            // With no token yet, getToken fetches one and re-runs validation, which comes back
            // here and sends. A failed fetch shows its error; an empty token sends nothing.
            if (tokenStr != null && tokenStr.length() > 0) {
                sendOtp(true, "0");
            } else {
                getToken();
            }
        } else {
            Tools.toast(this, getString(R.string.please_agree_to_are_user_policy_to_continue), 1);
            ch_policy.requestFocus();
        }


    }

    /**
     * Fetches a messaging token on demand when sign-in finds none; a failure is shown as a toast.
     */
    private void getToken() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String token) {
                if (!TextUtils.isEmpty(token)) {
                    // Validation runs again from here only, so one fetch sends one OTP request.
                    tokenStr = token;
                    preferenceManager.setKeyValueString("token", tokenStr);
                    validator.validate();
                    Log.d("TAG", "retrieve token successful");
                } else {
                    Log.w("TAG", "token should not be null...");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Tools.toast(LoginAdminActivity.this, "" + e.getMessage(), 1);
            }
        }).addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {

            }
        }).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    tokenStr = task.getResult();
                    preferenceManager.setKeyValueString("token", tokenStr);
                }
            }
        });

    }

    @OnClick(R.id.tv_back)
    public void tv_back() {
        finish();
    }

    @OnClick(R.id.tvForgot_password)
    void tvForgotPasswod() {


    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Each error goes inline on its EditText, or as a toast for any other view.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages ;)
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Posts send_otp_with_mail with the dialled country code, the mobile or email text, the
     * request type, the password and tokenStr. The network call runs on the IO scheduler and the
     * reply arrives on the main thread. With isShowDialog false the code is still requested, but
     * no dialog or SMS listener is started on the server path.
     */
    public void sendOtp(boolean isShowDialog, String isRequestType) {
        tools.showLoading();
        RestClient.createService(RestCall.class, preferenceManager.getBaseUrl() + VariableBag.SUB_URL, preferenceManager.getApiKey()).getLogin("send_otp_with_mail", loginActivityCcp.getSelectedCountryCodeWithPlus(), etAdminLoginMobile_Email.getText().toString(), isRequestType, etAdminLoginPassword.getText().toString(), tokenStr).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AdminLoginResponce>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                tools.stopLoading();
                Tools.toast(LoginAdminActivity.this, "" + e.getMessage(), 1);
            }

            @Override
            public void onNext(AdminLoginResponce responce) {
                tools.stopLoading();
                // Status is compared as the text 200, ignoring case; any other status shows the
                // server's message as an error toast.
                if (responce.getStatus().equalsIgnoreCase("200")) {
                    isFirebase = responce.isFirebase();
                    if (isFirebase) {
                        // Firebase sends the SMS itself here, so the SMS Retriever listener is
                        // started only on the server path.
                        setUpFireBaseSMS(isShowDialog, responce.isVoiceOtp(), responce.isEmailOtp());
                    } else {
                        if (isShowDialog) {
                            callDialog(responce.isEmailOtp(), responce.isVoiceOtp());
                            // The listener starts after the dialog exists, so a code that arrives
                            // has a dialog to fill.
                            startSMSListener();

                        }
                    }
                    // Toast type 2 is used for success messages and type 1 for errors throughout
                    // this class.
                    Tools.toast(LoginAdminActivity.this, "" + responce.getMessage(), 2);
                } else {
                    Tools.toast(LoginAdminActivity.this, "" + responce.getMessage(), 1);
                }
            }
        });
    }

    /**
     * Both helpers receive the country code and number separately and join them, for example +91
     * and 9876543210 become +919876543210.
     */
    private void setUpFireBaseSMS(boolean isShowDialog, boolean isVoiceOtp, boolean isEmailOtp) {
        if (mResendToken != null) {
            resendVerificationCode(loginActivityCcp.getSelectedCountryCodeWithPlus(), etAdminLoginMobile_Email.getText().toString());
        } else {
            sendVerificationCode(loginActivityCcp.getSelectedCountryCodeWithPlus(), etAdminLoginMobile_Email.getText().toString());
        }
        if (isShowDialog) {
            // OTPDialogFragment takes (email, voice), as in callDialog.
            otpDialogFirebaseFragment = new OTPDialogFragment(etAdminLoginMobile_Email.getText().toString(), loginActivityCcp.getSelectedCountryCodeWithPlus(), isEmailOtp, isVoiceOtp, true);
            otpDialogFirebaseFragment.show(getSupportFragmentManager(), "otp_dialog");
            otpDialogFirebaseFragment.setCancelable(false);
        }
    }

    /**
     * Same request as sendVerificationCode, plus the stored resend token, so Firebase sends again
     * for the same number.
     */
    private void resendVerificationCode(String countryCode, String mobile) {
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(countryCode + mobile)       // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this)                 // Activity (for callback binding)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        String code = credential.getSmsCode();
                        if (code != null) {
                            otpDialogFirebaseFragment.setOtp(code);
                        }

                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        otpDialogFirebaseFragment.dismissAllowingStateLoss();
                        Tools.toast(LoginAdminActivity.this, "" + e.getMessage(), 1);
                    }

                    @Override
                    public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        mVerificationId = s;
                        mResendToken = forceResendingToken;
                    }
                })
                .setForceResendingToken(mResendToken)
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * First send for a number; auto-retrieval waits up to 60 seconds, and the callbacks update the
     * same fields as the resend path.
     */
    private void sendVerificationCode(String countryCode, String mobile) {
        PhoneAuthOptions options = PhoneAuthOptions.newBuilder(mAuth)
                .setPhoneNumber(countryCode + mobile)       // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this)                 // Activity (for callback binding)
                .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        String code = credential.getSmsCode();
                        if (code != null) {
                            otpDialogFirebaseFragment.setOtp(code);
                        }
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        otpDialogFirebaseFragment.dismissAllowingStateLoss();
                        Tools.toast(LoginAdminActivity.this, "" + e.getMessage(), 1);
                    }

                    @Override
                    public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(s, forceResendingToken);
                        mVerificationId = s;
                        mResendToken = forceResendingToken;
                    }
                })
                .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * Shows loading for both paths. The Firebase path first checks the code with Firebase and then
     * calls goLogin; the server path posts the code directly. A throw while building the
     * credential stops loading and shows its message.
     */
    public void verifyVerificationCode(String code) {
        tools.showLoading();
        if (isFirebase) {
            //creating the credential
            try {
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
                //signing the user
                signInWithPhoneAuthCredential(credential, code);
            } catch (Exception e) {
                e.printStackTrace();
                tools.stopLoading();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        } else {
            goLogin(code);
        }
    }

    /**
     * The listeners are bound to this activity, so they are dropped if it stops before the task
     * ends. Only a Firebase success reaches goLogin, with the same code and isFirebase true.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential, String code) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {

                    tools.stopLoading();
                    if (task.isSuccessful()) {
                        goLogin(code);
                    } else {
                        // An invalid-credentials exception means a wrong or expired code; other
                        // failures get a generic message.
                        if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                            Tools.toast(LoginAdminActivity.this, "Invalid code entered...", 1);
                        } else {
                            Tools.toast(LoginAdminActivity.this, "Something is wrong, we will fix it soon...", 1);
                        }
                    }
                }).addOnFailureListener(this, e -> {
                    // Loading is stopped here as well as in the complete listener, so a second
                    // stop must be harmless.
                    tools.stopLoading();
                });
    }

    /**
     * Non-cancelable, so the user cannot leave the code entry by tapping outside or pressing back.
     */
    private void callDialog(boolean isEmailOtp, boolean isVoiceOtp) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        otpDialogFragment = new OTPDialogFragment(etAdminLoginMobile_Email.getText().toString(), loginActivityCcp.getSelectedCountryCodeWithPlus(), isEmailOtp, isVoiceOtp, false);
        otpDialogFragment.setCancelable(false);
        otpDialogFragment.show(ft, "OTPDialogFragment");
    }


    @Override
    public void onOtpReceived(String otp) {
        this.otp = otp;
        // Only the server-OTP dialog receives SMS Retriever codes. If no dialog was created,
        // otpDialogFragment is null and this throws.
        otpDialogFragment.setOtp(otp);
    }

    @Override
    public void onOtpTimeout() {
    }


    /**
     * Posts verify_otp with the code, token, device ID, the isFirebase flag and the platform name.
     * On status 200 it stores the session and opens the main screen; otherwise it shows the
     * server's message.
     */
    public void goLogin(String verifyOtp) {
        tools.showLoading();
        RestClient.createService(RestCall.class, preferenceManager.getBaseUrl() + VariableBag.SUB_URL, preferenceManager.getApiKey()).sendOtp("verify_otp", loginActivityCcp.getSelectedCountryCodeWithPlus(), etAdminLoginMobile_Email.getText().toString(), verifyOtp, tokenStr, Tools.getDeviceID(LoginAdminActivity.this), isFirebase, "android").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AdminLoginResponce>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                tools.stopLoading();
                Tools.toast(LoginAdminActivity.this, "" + e.getMessage(), 1);
            }

            @Override
            public void onNext(AdminLoginResponce responce) {
                tools.stopLoading();
                if (responce.getStatus().equalsIgnoreCase("200")) {
                    Tools.toast(LoginAdminActivity.this, "" + responce.getMessage(), 2);

                    // Saves the society chosen earlier, read back from preferences, as the local
                    // society list.
                    societyArrayList.add(preferenceManager.getObject(VariableBag.SELECTED_SOCIETY, SocietyResponce.Society.class));
                    preferenceManager.setLocalSociety(VariableBag.SELECTED_SOCIETY_LIST, societyArrayList);
                    // Keeps the whole login response under the society id as key, then the fields
                    // later screens read by name.
                    preferenceManager.setObject(responce.getSocietyId(), responce);
                    preferenceManager.setRegisteredUserId(responce.getAdminId());
                    preferenceManager.setSocietyId(responce.getSocietyId());
                    preferenceManager.setKeyValueString("base_url", responce.getBase_url());
                    preferenceManager.setKeyValueString("languageId", responce.getLanguageId());
                    preferenceManager.setKeyValueString("society_name", responce.getSociety_name());
                    preferenceManager.setLoginSession();
                    preferenceManager.setKeyValueString("admin_mobile", responce.getAdminMobile());
                    Intent i = new Intent(LoginAdminActivity.this, FullscreenActivity.class);
                    // Clears the task so back from the next screen cannot return to this login
                    // screen.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    Tools.toast(LoginAdminActivity.this, "" + responce.getMessage(), 1);
                }
            }
        });
    }


}
