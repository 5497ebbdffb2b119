/*
 * Logs an admin into one more society by OTP and adds that society to the locally stored list of
 * logged-in societies. Pressing sign-in runs the validator, and success leads to sendOtp, which
 * calls the backend's "send_otp_with_mail". A 200 reply picks one of two routes: Firebase phone
 * verification through setUpFireBaseSMS, or the backend's own code, shown with callDialog and
 * auto-filled through the SMS Retriever broadcast and onOtpReceived. verifyVerificationCode then
 * either signs in with Firebase first or goes straight to goLogin, which calls "verify_otp" and,
 * on 200, saves the society and restarts into MyLoggedInSocietyActivity. isFirebase,
 * mVerificationId, mResendToken and tokenStr are set in earlier steps and read in later ones, so
 * sendOtp must have succeeded before a code is verified.
 */
package com.mirilix.mainadmin.addMoreSociety;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.phone.SmsRetriever;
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
import com.mirilix.mainadmin.PreferenceManager;
import com.mirilix.mainadmin.R;
import com.mirilix.mainadmin.Tools;
import com.mirilix.mainadmin.VariableBag;
import com.mirilix.mainadmin.askPermission.AutoStartFragment;
import com.mirilix.mainadmin.askPermission.WindowPopUpFragment;
import com.mirilix.mainadmin.contryCodePicker.CountryCodePicker;
import com.mirilix.mainadmin.multiSocietySelection.MyLoggedInSocietyActivity;
import com.mirilix.mainadmin.network.AdminLoginResponce;
import com.mirilix.mainadmin.network.RestCall;
import com.mirilix.mainadmin.network.RestClient;
import com.mirilix.mainadmin.selectsociety.SocietyResponce;
import com.mirilix.mainadmin.service.OtpReceivedInterface;
import com.mirilix.mainadmin.service.SmsBroadcastReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddMoreLoginAdminActivity extends AppCompatActivity implements Validator.ValidationListener, OtpReceivedInterface {

    /**
     * Messaging token sent with both backend calls; it stays null until the asynchronous fetch in
     * onCreate succeeds, unless a stored token is reused.
     */
    String tokenStr;
    Validator validator;
    boolean val = true;

    @BindView(R.id.check)
    AppCompatCheckBox check;

    /**
     * This is the only field with a validation rule, so only an empty mobile/email field stops
     * sign-in.
     */
    @BindView(R.id.etAdminLoginMobile_Email)
    @NotEmpty
    EditText etAdminLoginMobile_Email;

    @BindView(R.id.etAdminLoginPassword)
    EditText etAdminLoginPassword;

    @BindView(R.id.loginActivityCcp)
    CountryCodePicker loginActivityCcp;

    @BindView(R.id.loginActivityLlTermsAndConditions)
    LinearLayout loginActivityLlTermsAndConditions;

    @BindView(R.id.tv_society_name)
    TextView tv_society_name;
    /**
     * Dialog for the backend OTP route; onOtpReceived writes auto-read codes into it.
     */
    AddMoreOTPDialogFragment otpDialogFragment;

    /**
     * Dialog for the Firebase route; the verification callbacks fill or dismiss it.
     */
    AddMoreOTPDialogFragment otpDialogFirebaseFragment;

    String otp;

    @BindView(R.id.tv_back)
    TextView tv_back;
    @BindView(R.id.iv_back_img)
    ImageView iv_back_img;
    AddMoreSocietyPreferenceManager preferenceManager;
    PreferenceManager oldPreferenceManager;
    SmsBroadcastReceiver mSmsBroadcastReceiver;

    ArrayList<SocietyResponce.Society> societyArrayList;
    /**
     * These "0" defaults survive only when the intent has no extras; when extras exist, a missing
     * key makes getString return null and overwrite the default.
     */
    String countryId = "0", stateId = "0", cityId = "0";

    private FirebaseAuth mAuth;
    /**
     * Set in onCodeSent and required by verifyVerificationCode to build the Firebase credential.
     */
    private String mVerificationId;
    /**
     * Once set, later sends go through resendVerificationCode instead of sendVerificationCode.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    /**
     * Set from each successful send_otp reply; it picks the verification route and is passed on to
     * verify_otp.
     */
    boolean isFirebase = false;
    Tools tools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_admin);
        ButterKnife.bind(this);
        validator = new Validator(this);
        validator.setValidationListener(this);

        mAuth = FirebaseAuth.getInstance();

        preferenceManager = new AddMoreSocietyPreferenceManager(this);
        oldPreferenceManager = new PreferenceManager(this);
        tools = new Tools(this);
        societyArrayList = new ArrayList<>();

        tv_society_name.setText(VariableBag.SOCIETY_NAME);


        //retrive Country, State and City id
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            countryId = bundle.getString("countryId");
            stateId = bundle.getString("stateId");
            cityId = bundle.getString("cityId");

        }
        loginActivityLlTermsAndConditions.setVisibility(View.GONE);

        // Replaces the empty list with the societies already logged in; goLogin appends the new
        // one and writes the list back.
        societyArrayList = oldPreferenceManager.getLocalSociety(VariableBag.SELECTED_SOCIETY_LIST);

        // A stored token shorter than 5 characters counts as missing, for example an empty string,
        // and a new one is fetched. Both the success and complete listeners store the same token.
        if (preferenceManager.getKeyValueString("token").length() < 5) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(token -> {
                        if (!TextUtils.isEmpty(token)) {
                            tokenStr = token;
                            preferenceManager.setKeyValueString("token", token);
                            Log.d("TAG", "retrieve token successful");
                        } else {
                            Log.w("TAG", "token should not be null...");
                        }
                    }).addOnFailureListener(e -> {
            })
                    .addOnCanceledListener(() -> {
                    })
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            tokenStr = task.getResult();
                            preferenceManager.setKeyValueString("token", tokenStr);
                        }
                    });
        } else {
            tokenStr = preferenceManager.getKeyValueString("token");
        }


        Button signin = findViewById(R.id.admin_sign_in);
        // validate runs the annotation rules and reports to onValidationSucceeded or
        // onValidationFailed.
        signin.setOnClickListener(v -> validator.validate());

        Glide.with(this).load(preferenceManager.getBackBanner()).into(iv_back_img);
        check.setOnCheckedChangeListener((buttonView, isChecked) -> {
            val = isChecked;
        });
        mSmsBroadcastReceiver = new SmsBroadcastReceiver();
        mSmsBroadcastReceiver.setOnOtpListeners(this);
        IntentFilter intentFilter = new IntentFilter();
        // The receiver reports codes through onOtpReceived, which fills otpDialogFragment.
        intentFilter.addAction("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
        intentFilter.addAction("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
        intentFilter.addAction("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Registered for the activity's lifetime and unregistered in onDestroy.
        registerReceiver(mSmsBroadcastReceiver, intentFilter);
        checkDrawOverlayPermission();
    }

    @OnClick(R.id.tv_permission)
    void tv_permission() {
        checkDrawOverlayPermission();
    }

    /**
     * Acts only on API 23 and above. Xiaomi/Redmi devices without overlay permission get a popup
     * whose confirm opens the MIUI permission editor and whose decline shows the auto-start
     * dialog. OnePlus devices are always sent to the overlay settings screen without checking.
     * Other brands get the auto-start dialog. A Xiaomi device that already has the permission sees
     * nothing.
     */
    private void checkDrawOverlayPermission() {
        /* check if we already  have permission to draw over other apps */
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.BRAND.equalsIgnoreCase("xiaomi") || Build.BRAND.equalsIgnoreCase("Redmi")) {
                if (!Settings.canDrawOverlays(this)) {
                    WindowPopUpFragment windowPopUpFragment = new WindowPopUpFragment();
                    windowPopUpFragment.show(getSupportFragmentManager(), "windowPopUpFragment");
                    windowPopUpFragment.setUpInterface(isConfirmed -> {
                        if (isConfirmed) {
                            Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                            intent.putExtra("extra_pkgname", this.getPackageName());
                            startActivity(intent);
                        } else {
                            enableAutoStart();
                        }
                    });

                }
            } else if (Build.BRAND.equalsIgnoreCase("oneplus")) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivity(myIntent);
            } else {
                enableAutoStart();
            }
        }
    }

    public void enableAutoStart() {
        AutoStartFragment autoStartFragment = new AutoStartFragment();
        autoStartFragment.show(getSupportFragmentManager(), "autoStartDialog");
    }


    @OnClick(R.id.tvForgot_password)
    void tvForgotPasswod() {
    }

    @Override
    protected void onDestroy() {
        // Unregistered here, the counterpart of onCreate where it is registered. unregisterReceiver
        // throws if the receiver is not currently registered; the catch keeps that from ending the
        // activity.
        try {
            if (mSmsBroadcastReceiver != null) {
                unregisterReceiver(mSmsBroadcastReceiver);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Starts one SMS Retriever session; a matching message arrives as an SMS_RETRIEVED broadcast
     * to mSmsBroadcastReceiver. Only a failure to start is reported, as a toast.
     */
    public void startSMSListener() {
        Task<Void> task = SmsRetriever.getClient(this).startSmsRetriever();
        task.addOnSuccessListener(aVoid -> {
            // API successfully started
        });

        task.addOnFailureListener(e -> {
            // Fail to start API
            Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
        });
    }


    @OnClick(R.id.tv_back)
    public void tv_back() {
        finish();
    }

    @Override
    public void onValidationSucceeded() {
        // Each successful validation asks for a fresh OTP with the dialog shown and an otpId of
        // "0".
        sendOtp(true, "0");
    }


    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // Errors on EditTexts are shown inline on the field; any other view's error becomes a
        // toast.
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);
            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * isShow decides whether a dialog is opened for the code, and otpId is forwarded unchanged to
     * the backend. The loading indicator stays up until onError or onNext, both of which run on
     * the main thread because of observeOn.
     */
    public void sendOtp(boolean isShow, String otpId) {
        tools.showLoading();
        RestCall apiService = RestClient.createService(RestCall.class, preferenceManager.getBaseUrl() + VariableBag.SUB_URL, preferenceManager.getApiKey());
        apiService.getLogin(
                "send_otp_with_mail",
                loginActivityCcp.getSelectedCountryCodeWithPlus(),
                etAdminLoginMobile_Email.getText().toString(),
                otpId,
                etAdminLoginPassword.getText().toString(),
                tokenStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdminLoginResponce>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        tools.stopLoading();

                        Tools.toast(AddMoreLoginAdminActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onNext(AdminLoginResponce responce) {
                        tools.stopLoading();
                        // Status is compared as the string "200"; any other value only shows the
                        // server's message, and no route or dialog is set up.
                        if (responce.getStatus().equalsIgnoreCase("200")) {
                            // Stored for verifyVerificationCode and goLogin, which both branch on
                            // it.
                            isFirebase = responce.isFirebase();
                            if (isFirebase) {
                                setUpFireBaseSMS(isShow, responce.isVoiceOtp(), responce.isEmailOtp());
                            } else {
                                // With isShow false on the backend route, no dialog or SMS
                                // listener is started and only the message is shown.
                                if (isShow) {
                                    callDialog(responce.isEmailOtp(), responce.isVoiceOtp());
                                    startSMSListener();

                                }
                            }

                            Tools.toast(AddMoreLoginAdminActivity.this, "" + responce.getMessage(), 2);
                        } else {
                            Tools.toast(AddMoreLoginAdminActivity.this, "" + responce.getMessage(), Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    private void setUpFireBaseSMS(boolean isShow, boolean isVoiceOtp, boolean isEmailOtp) {
        // The first Firebase send stores a resend token in onCodeSent, so every later send on this
        // screen uses the resend path.
        if (mResendToken != null) {
            resendVerificationCode(loginActivityCcp.getSelectedCountryCodeWithPlus(), Objects.requireNonNull(etAdminLoginMobile_Email.getText()).toString());
        } else {
            sendVerificationCode(loginActivityCcp.getSelectedCountryCodeWithPlus(), Objects.requireNonNull(etAdminLoginMobile_Email.getText()).toString());
        }

        if (isShow) {
            // The last argument true marks this dialog as the Firebase one, as opposed to
            // callDialog's false.
            otpDialogFirebaseFragment = new AddMoreOTPDialogFragment(etAdminLoginMobile_Email.getText().toString(), loginActivityCcp.getSelectedCountryCodeWithPlus(), isEmailOtp, isVoiceOtp,
                    true);
            otpDialogFirebaseFragment.show(getSupportFragmentManager(), "otp_dialog");
            otpDialogFirebaseFragment.setCancelable(false);
        }
    }

    /**
     * Same request as sendVerificationCode plus the saved resend token, so Firebase sends a new
     * code to the same number. The number is plain concatenation, e.g. "+1" + "5550100" gives
     * "+15550100".
     */
    private void resendVerificationCode(String countryCode, String mobile) {
        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(countryCode + mobile)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                // The credential can carry no SMS code when verification completes
                                // without one, and then the dialog is left unchanged.
                                final String code = credential.getSmsCode();
                                if (code != null) {
                                    otpDialogFirebaseFragment.setOtp(code);
                                }

                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                // The state-loss variant is used because this callback can arrive
                                // after the activity's state has been saved, when a normal dismiss
                                // would throw.
                                otpDialogFirebaseFragment.dismissAllowingStateLoss();
                                Tools.toast(AddMoreLoginAdminActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                super.onCodeSent(verificationId, forceResendingToken);
                                // Both values are kept for the later credential check and for any
                                // resend.
                                mVerificationId = verificationId;
                                mResendToken = forceResendingToken;

                            }
                        })
                        .setForceResendingToken(mResendToken)
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }


    /**
     * First Firebase send for this screen, so no resend token is passed.
     */
    private void sendVerificationCode(String countryCode, String mobile) {

        PhoneAuthOptions options =
                PhoneAuthOptions.newBuilder(mAuth)
                        .setPhoneNumber(countryCode + mobile)       // Phone number to verify
                        .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                        .setActivity(this)                 // Activity (for callback binding)
                        .setCallbacks(new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                            @Override
                            public void onVerificationCompleted(PhoneAuthCredential credential) {
                                final String code = credential.getSmsCode();
                                if (code != null) {
                                    otpDialogFirebaseFragment.setOtp(code);
                                }

                            }

                            @Override
                            public void onVerificationFailed(FirebaseException e) {
                                otpDialogFirebaseFragment.dismissAllowingStateLoss();
                                Tools.toast(AddMoreLoginAdminActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG);
                            }

                            @Override
                            public void onCodeSent(@NonNull String verificationId, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                                super.onCodeSent(verificationId, forceResendingToken);
                                mVerificationId = verificationId;
                                mResendToken = forceResendingToken;

                            }
                        })
                        .build();
        PhoneAuthProvider.verifyPhoneNumber(options);
    }

    /**
     * The loading indicator shown here is stopped by the catch or by signInWithPhoneAuthCredential
     * on the Firebase route, and by goLogin's callbacks otherwise. getCredential throws if the
     * verification id or code is unusable, and the catch turns that into a toast.
     */
    public void verifyVerificationCode(String code) {
        tools.showLoading();
        if (isFirebase) {
            //creating the credential
            try {
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, code);
                // The raw code is passed along so goLogin can still send it to the backend after
                // Firebase accepts it.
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
     * A Firebase sign-in alone does not log the admin in; on success the backend must still
     * confirm through goLogin. Wrong codes get their own message, and any other failure gets a
     * generic one.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential, String code) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, task -> {
                    tools.stopLoading();
                    if (task.isSuccessful()) goLogin(code);
                    else Tools.toast(AddMoreLoginAdminActivity.this, task.getException() instanceof FirebaseAuthInvalidCredentialsException
                            ? "Invalid code entered..." : "Something is wrong, we will fix it soon...", Toast.LENGTH_LONG);
                }).addOnFailureListener(this, e -> {
                    // The complete listener also fires on failure and shows the message, so this
                    // one only stops the indicator.
                    tools.stopLoading();
                });
    }



    @Override
    public void onOtpTimeout() {

    }

    /**
     * Non-cancelable so the admin cannot dismiss the backend OTP dialog without using it.
     */
    private void callDialog(boolean emailOtp, boolean voiceOtp) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        otpDialogFragment = new AddMoreOTPDialogFragment(etAdminLoginMobile_Email.getText().toString(), loginActivityCcp.getSelectedCountryCodeWithPlus(), emailOtp, voiceOtp, false);
        otpDialogFragment.setCancelable(false);
        otpDialogFragment.show(ft, "OTPDialogFragment");
    }

    @Override
    public void onOtpReceived(String otp) {
        this.otp = otp;
        otpDialogFragment.setOtp(otp)
        ;

    }


    /**
     * Sends the code, token, device id, route flag and platform to "verify_otp"; on status "200"
     * the new society is saved and the screen is replaced.
     */
    public void goLogin(String otp) {

        tools.showLoading();


        RestCall apiService = RestClient.createService(RestCall.class,
                preferenceManager.getBaseUrl() + VariableBag.SUB_URL,
                preferenceManager.getApiKey());
        apiService.sendOtp(
                "verify_otp",
                loginActivityCcp.getSelectedCountryCodeWithPlus(),
                etAdminLoginMobile_Email.getText().toString(),
                otp,
                tokenStr,
                Tools.getDeviceID(this),
                isFirebase,
                "android")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AdminLoginResponce>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        tools.stopLoading();
                        Tools.toast(AddMoreLoginAdminActivity.this, "" + e.getMessage(), Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onNext(AdminLoginResponce responce) {
                        tools.stopLoading();
                        if (responce.getStatus().equalsIgnoreCase("200")) {
                            Tools.toast(AddMoreLoginAdminActivity.this, "" + responce.getMessage(), 2);

                            //store data
                            societyArrayList.add(preferenceManager.getObject(VariableBag.SELECTED_SOCIETY, SocietyResponce.Society.class));
                            oldPreferenceManager.setLocalSociety(VariableBag.SELECTED_SOCIETY_LIST, societyArrayList);
                            // The whole login response is stored under its society id, next to the
                            // updated list of societies.
                            oldPreferenceManager.setObject(responce.getSocietyId(), responce);
                            // Everything read from the add-more store, including base URL, API key
                            // and the selected society, has been used by this point, so clearing
                            // it here is safe for this request.
                            preferenceManager.clearPreferences();

                            Intent in = new Intent(AddMoreLoginAdminActivity.this, MyLoggedInSocietyActivity.class);
                            // These flags clear the back stack so MyLoggedInSocietyActivity starts
                            // as the only screen, and finish then closes this one.
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(in);
                            AddMoreLoginAdminActivity.this.finish();
                        } else {
                            Tools.toast(AddMoreLoginAdminActivity.this, "" + responce.getMessage(), Toast.LENGTH_LONG);
                        }
                    }
                });
    }



}
