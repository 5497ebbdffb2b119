package com.mirilix.mainadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;


import com.mirilix.mainadmin.selectsociety.SocietyResponce;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginAdminActivityTest extends AppTest {
    @Test
    public void serverOtpSignInStoresTheSessionAndOpensTheSocietyScreen() throws Exception {
        LoginAdminActivity login = openLogin("green").get();
        login.findViewById(R.id.admin_sign_in).performClick();
        assertNotNull(login.etAdminLoginMobile_Email.getError());

        login.etAdminLoginMobile_Email.setText("1111");
        login.findViewById(R.id.admin_sign_in).performClick();
        assertEquals(login.getString(R.string.please_agree_to_are_user_policy_to_continue), ShadowToast.getTextOfLatestToast());

        login.ch_policy.setChecked(true);
        login.findViewById(R.id.admin_sign_in).performClick();
        until(() -> "No admin of Green Park Residency has the mobile number or email 1111".equals(ShadowToast.getTextOfLatestToast()));

        login.etAdminLoginMobile_Email.setText("9876543210");
        login.findViewById(R.id.admin_sign_in).performClick();
        until(() -> showing(login, "PayBillDialogFragment"));
        String code = code(nextPrinted());
        EditText otp = login.payBillDialogFragment.requireView().findViewById(R.id.et_otp);
        otp.setText(code + "0");
        login.payBillDialogFragment.requireView().findViewById(R.id.btn_verify).performClick();
        until(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()));

        otp.setText(code);
        login.payBillDialogFragment.requireView().findViewById(R.id.btn_verify).performClick();
        until(login::isFinishing);
        FullscreenActivity home = AppTest.<FullscreenActivity>next(login).get();
        assertEquals("Green Park Residency", ((TextView) home.findViewById(R.id.tv_society_name)).getText().toString());
        assertEquals("9876543210", ((TextView) home.findViewById(R.id.tv_admin_mobile)).getText().toString());
        PreferenceManager preferenceManager = new PreferenceManager(home);
        assertEquals("1", preferenceManager.getLocalSociety(VariableBag.SELECTED_SOCIETY_LIST).get(0).getSocietyId());
    }
}
