/*
 * Robolectric tests of the admin sign-in screen, run against the server that AppTest starts. Each
 * test reaches LoginAdminActivity through the launcher path with openLogin, asks for a code, and
 * reads that code from the lines the server prints, so nextPrinted must be consumed in the order
 * the codes are sent. The tests cover the server OTP path, resending by SMS, call and email, SMS
 * Retriever delivery after a stop, and the Firebase path, whose code goes to System.out. They also
 * cover fetching the token on demand, the terms link and brand-dependent permission intents.
 */
package com.mirilix.mainadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.mirilix.mainadmin.selectsociety.SelectSocietyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class LoginAdminActivityTest extends AppTest {
    @Test
    public void serverOtpSignInStoresTheSessionAndOpensTheSocietyScreen() throws Exception {
        LoginAdminActivity login = openLogin("green").get();
        // An empty field must put an error on the input before any policy check or request.
        login.findViewById(R.id.admin_sign_in).performClick();
        assertNotNull(login.etAdminLoginMobile_Email.getError());

        // A number entered without the policy box ticked stops at the policy toast.
        login.etAdminLoginMobile_Email.setText("1111");
        login.findViewById(R.id.admin_sign_in).performClick();
        assertEquals(login.getString(R.string.please_agree_to_are_user_policy_to_continue), ShadowToast.getTextOfLatestToast());

        login.ch_policy.setChecked(true);
        login.findViewById(R.id.admin_sign_in).performClick();
        // The server rejects the unknown number. The toast names the society, which shows the
        // request went to the chosen society.
        until(() -> "No admin of Green Park Residency has the mobile number or email 1111".equals(ShadowToast.getTextOfLatestToast()));

        login.etAdminLoginMobile_Email.setText("9876543210");
        login.findViewById(R.id.admin_sign_in).performClick();
        until(() -> showing(login, "OTPDialogFragment"));
        // The server prints the SMS it would send, and code takes the text after its last space.
        String code = code(nextPrinted());
        EditText otp = login.otpDialogFragment.requireView().findViewById(R.id.et_otp);
        // Appending a digit makes the code wrong, so this step checks the server's "Wrong OTP"
        // answer while the dialog stays open.
        otp.setText(code + "0");
        login.otpDialogFragment.requireView().findViewById(R.id.btn_verify).performClick();
        until(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()));

        otp.setText(code);
        login.otpDialogFragment.requireView().findViewById(R.id.btn_verify).performClick();
        until(login::isFinishing);
        FullscreenActivity home = AppTest.<FullscreenActivity>next(login).get();
        assertEquals("Green Park Residency", ((TextView) home.findViewById(R.id.tv_society_name)).getText().toString());
        assertEquals("9876543210", ((TextView) home.findViewById(R.id.tv_admin_mobile)).getText().toString());
        PreferenceManager preferenceManager = new PreferenceManager(home);
        // The signed-in society is saved as the first entry of the selected-society list, with id
        // "1".
        assertEquals("1", preferenceManager.getLocalSociety(VariableBag.SELECTED_SOCIETY_LIST).get(0).getSocietyId());
    }

    @Test
    public void dialogAsksAgainBySmsCallAndEmail() throws Exception {
        LoginAdminActivity login = openLogin("green").get();
        askCode(login, "9876543210");
        until(() -> showing(login, "OTPDialogFragment"));
        String first = code(nextPrinted());
        View dialog = login.otpDialogFragment.requireView();
        // Each resend option makes the server print exactly one line, read here in order. The
        // prefixes show the channel used and its destination.
        dialog.findViewById(R.id.btn_resend).performClick();
        assertTrue(nextPrinted().startsWith("OTP by SMS to +919876543210"));
        dialog.findViewById(R.id.btn_call).performClick();
        assertTrue(nextPrinted().startsWith("OTP by call to +919876543210"));
        dialog.findViewById(R.id.btn_email).performClick();
        String last = nextPrinted();
        assertTrue(last.startsWith("OTP by email to admin@greenpark.example"));

        EditText otp = dialog.findViewById(R.id.et_otp);
        // Entering the first code checks that later resends replace it. If the two codes happen to
        // match, "x" is entered instead so the check still sees a wrong code.
        otp.setText(first.equals(code(last)) ? "x" : first);
        dialog.findViewById(R.id.btn_verify).performClick();
        until(() -> "Wrong OTP".equals(ShadowToast.getTextOfLatestToast()));
        otp.setText(code(last));
        dialog.findViewById(R.id.btn_verify).performClick();
        until(login::isFinishing);
    }

    @Test
    public void smsCodeFillsTheDialogAfterTheScreenWasStopped() throws Exception {
        ActivityController<LoginAdminActivity> controller = openLogin("green");
        LoginAdminActivity login = controller.get();
        askCode(login, "9876543210");
        until(() -> showing(login, "OTPDialogFragment"));
        String sms = nextPrinted();
        // The stop and restart happen before delivery, which checks that the screen still receives
        // the SMS once it comes back.
        controller.pause().stop().restart().start().resume();

        deliver(login, sms);
        EditText otp = login.otpDialogFragment.requireView().findViewById(R.id.et_otp);
        // The dialog's code field is expected to end up holding exactly the code from the
        // delivered SMS.
        until(() -> code(sms).equals(otp.getText().toString()));
    }

    @Test
    public void firebaseSignInChecksTheCodeBeforeTheServer() throws Exception {
        LoginAdminActivity login = openLogin("lake").get();
        askCode(login, "admin@lakeview.example");
        // The email becomes "+91" followed by the text, and the phone check rejects it. The dialog
        // must not be left showing.
        until(() -> "Not a phone number: +91admin@lakeview.example".equals(ShadowToast.getTextOfLatestToast()) && !showing(login, "otp_dialog"));
        // On this path the code goes to System.out rather than through the server. Output is
        // therefore captured only around this request, and the finally block restores it even if
        // the wait fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printedHere = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printedHere, true));
        try {
            askCode(login, "9123456780");
            until(() -> showing(login, "otp_dialog"));
        } finally {
            System.setOut(out);
        }
        // group(1) captures the digits after "code ": for "Firebase SMS to +919123456780: code
        // 123456" it gives "123456".
        Matcher sent = Pattern.compile("Firebase SMS to \\+919123456780: code (\\d+)").matcher(printedHere.toString());
        assertTrue(sent.find());
        View dialog = login.otpDialogFirebaseFragment.requireView();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_call).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_email).getVisibility());

        EditText otp = dialog.findViewById(R.id.et_otp);
        otp.setText(sent.group(1) + "0");
        dialog.findViewById(R.id.btn_verify).performClick();
        // A code that differs from the one sent fails the credential sign-in, and the screen
        // reports that failure with this toast.
        until(() -> "Invalid code entered...".equals(ShadowToast.getTextOfLatestToast()));
        otp.setText(sent.group(1));
        dialog.findViewById(R.id.btn_verify).performClick();
        until(login::isFinishing);
        FullscreenActivity home = AppTest.<FullscreenActivity>next(login).get();
        assertEquals("Lakeview Towers", ((TextView) home.findViewById(R.id.tv_society_name)).getText().toString());
    }

    @Test
    public void tapBeforeTheTokenArrivesFetchesItAndSendsOnce() throws Exception {
        LoginAdminActivity login = openLogin("green").get();
        // Clearing the token makes the tap come before any token is known, so the screen has to
        // fetch one first.
        login.tokenStr = null;
        askCode(login, "9876543210");
        until(() -> showing(login, "OTPDialogFragment"));
        nextPrinted();
        // The pause and looper run give a duplicate request time to reach the server. The null
        // poll then proves that only one code was sent, and the count below confirms that a single
        // OTP dialog is shown.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(printed.poll());
        assertEquals(1, login.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof OTPDialogFragment).count());
        // The fetched token must also be stored in preferences under "token".
        assertEquals(login.tokenStr, new PreferenceManager(login).getKeyValueString("token"));
    }

    @Test
    public void termsLinkOpensTheTerms() throws Exception {
        LoginAdminActivity login = openLogin("green").get();
        Spanned terms = (Spanned) login.loginActivityTvTerms1.getText();
        // Calling the first clickable span stands in for a tap on the terms link.
        terms.getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(login.loginActivityTvTerms1);
        Activity shown = next(login).get();
        // The started screen's first content child is taken as a container whose own first child
        // is the text being checked.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("Privacy Policy"));
    }

    @Test
    public void permissionLinkFollowsThePhonesBrand() throws Exception {
        LoginAdminActivity login = openLogin("green").get();
        String brand = Build.BRAND;
        try {
            // Build.BRAND is changed by reflection to drive the screen's brand checks. The finally
            // block restores it so later code sees the real brand.
            ReflectionHelpers.setStaticField(Build.class, "BRAND", "Redmi");
            // For this brand, the popup's positive button opens the MIUI permission editor.
            // Declining instead leads to the auto-start dialog, whose positive button opens this
            // app's details settings.
            assertEquals("miui.intent.action.APP_PERM_EDITOR", answerPermission(login, "windowPopUpFragment", BUTTON_POSITIVE).getAction());
            answerPermission(login, "windowPopUpFragment", BUTTON_NEGATIVE);
            Intent settings = answer(login, "autoStartDialog", BUTTON_POSITIVE);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
            assertEquals("package:com.mirilix.mainadmin", settings.getDataString());

            ReflectionHelpers.setStaticField(Build.class, "BRAND", "OnePlus");
            // For this brand, the link goes straight to the overlay-permission screen with no
            // dialog.
            login.findViewById(R.id.tv_permission).performClick();
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(login).getNextStartedActivity().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // With the real brand back in place, the tap is still expected to show the auto-start
        // dialog and to start something from its positive button.
        assertNotNull(answerPermission(login, "autoStartDialog", BUTTON_POSITIVE));
    }

    /** Taps the permission link, then the button of the dialog it shows; returns what that started. */
    private static Intent answerPermission(LoginAdminActivity login, String tag, int button) {
        login.findViewById(R.id.tv_permission).performClick();
        // Runs the looper so the fragment shown by the tap is committed before answer looks it up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return answer(login, tag, button);
    }

    private static Intent answer(LoginAdminActivity login, String tag, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag);
        ((AlertDialog) dialog.requireDialog()).getButton(button).performClick();
        // Running the looper after the click lets any activity start be recorded. The method
        // returns null if the button started nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void launcherWithoutSessionOpensTheSocietyListAndBackClosesSignIn() throws Exception {
        FullscreenActivity launcher = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // With no stored session, the launcher finishes at once and starts the society list.
        assertTrue(launcher.isFinishing());
        SelectSocietyActivity select = AppTest.<SelectSocietyActivity>next(launcher).get();
        pick(select, "green");
        LoginAdminActivity login = AppTest.<LoginAdminActivity>next(select).get();
        // Back on the sign-in screen only has to finish it.
        login.tv_back.performClick();
        assertTrue(login.isFinishing());
    }
}
