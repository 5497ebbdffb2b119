/*
 * Reuses the OTP dialog's layout and buttons but sends verify and send to
 * AddMoreLoginAdminActivity, so it must be hosted by that activity.
 */
package com.mirilix.mainadmin.addMoreSociety;

import com.mirilix.mainadmin.OTPDialogFragment;

/** The OTP dialog of AddMoreLoginAdminActivity. */
public class AddMoreOTPDialogFragment extends OTPDialogFragment {
    public AddMoreOTPDialogFragment(String mobile, String countryCode, boolean isEmailOtp, boolean isVoiceOtp, boolean isFirebase) {
        super(mobile, countryCode, isEmailOtp, isVoiceOtp, isFirebase);
    }

    @Override
    protected void verify(String code) {
        ((AddMoreLoginAdminActivity) requireActivity()).verifyVerificationCode(code);
    }

    @Override
    protected void send(String type) {
        ((AddMoreLoginAdminActivity) requireActivity()).sendOtp(false, type);
    }
}
