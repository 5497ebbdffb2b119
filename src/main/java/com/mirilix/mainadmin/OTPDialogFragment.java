/*
 * Collects a one-time code and passes every action to the host activity. Verify sends the typed
 * code to verifyVerificationCode, and Resend, call and email each call sendOtp with their type
 * string. The host must be a LoginAdminActivity or the casts in verify and send fail; a subclass
 * overrides those two methods to reach another host. The constructor flags choose the sent-to text
 * and which optional buttons show.
 */
package com.mirilix.mainadmin;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

/**
 * Asks for the OTP: Verify hands the code to the activity, Resend asks for a new SMS, and the call
 * and email options show where the server offers them.
 */
public class OTPDialogFragment extends DialogFragment {
    private final String mobile;
    private final String countryCode;
    private final boolean isEmailOtp;
    private final boolean isVoiceOtp;
    private final boolean isFirebase;
    private EditText etOtp;

    /**
     * The arguments live in final fields, not a Bundle, and are read only in onCreateView.
     */
    public OTPDialogFragment(String mobile, String countryCode, boolean isEmailOtp, boolean isVoiceOtp, boolean isFirebase) {
        this.mobile = mobile;
        this.countryCode = countryCode;
        this.isEmailOtp = isEmailOtp;
        this.isVoiceOtp = isVoiceOtp;
        this.isFirebase = isFirebase;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_otp, container, false);
        etOtp = view.findViewById(R.id.et_otp);
        // A digits-only mobile gets the country code in front, e.g. "9876543210" with "+91" shows
        // "+91 9876543210"; anything else, such as an email address, shows unchanged.
        String sentTo = TextUtils.isDigitsOnly(mobile) ? countryCode + " " + mobile : mobile;
        ((TextView) view.findViewById(R.id.tv_otp_sent_to)).setText(getString(isFirebase ? R.string.firebase_otp_sent_to : R.string.otp_sent_to, sentTo));
        view.findViewById(R.id.btn_verify).setOnClickListener(v -> {
            // An empty field only sets an error on the input and sends nothing to the activity.
            if (TextUtils.isEmpty(etOtp.getText())) {
                etOtp.setError(getString(R.string.enter_otp));
            } else {
                verify(etOtp.getText().toString());
            }
        });
        view.findViewById(R.id.btn_resend).setOnClickListener(v -> send("0"));
        View call = view.findViewById(R.id.btn_call);
        // The call button stays GONE unless isVoiceOtp is set, and the email button likewise with
        // isEmailOtp.
        call.setVisibility(isVoiceOtp ? View.VISIBLE : View.GONE);
        call.setOnClickListener(v -> send("1"));
        View email = view.findViewById(R.id.btn_email);
        email.setVisibility(isEmailOtp ? View.VISIBLE : View.GONE);
        email.setOnClickListener(v -> send("2"));
        return view;
    }

    /**
     * Fills the field with a code supplied by the caller; etOtp exists only once onCreateView has
     * run.
     */
    public void setOtp(String otp) {
        etOtp.setText(otp);
    }

    /**
     * Overridden by subclasses, together with send, to reach a different activity type.
     */
    protected void verify(String code) {
        ((LoginAdminActivity) requireActivity()).verifyVerificationCode(code);
    }

    /** Asks again without a new dialog; type "0" is an SMS, "1" a call, "2" an email. */
    protected void send(String type) {
        ((LoginAdminActivity) requireActivity()).sendOtp(false, type);
    }
}
