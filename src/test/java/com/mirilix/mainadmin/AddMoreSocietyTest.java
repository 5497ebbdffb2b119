/*
 * Robolectric tests of adding another society to a signed-in session, run against the server that
 * AppTest starts. One test walks the filter screen's country, state and city pickers into the
 * society list. The other two tests first sign in to one society through the regular login, then
 * open the add-more sign-in for a second society. The tests share two kinds of state: the server's
 * printed lines, read in order through nextPrinted, and the preferences that the activities write.
 */
package com.mirilix.mainadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.mainadmin.addMoreSociety.AddMoreFilterActivity;
import com.mirilix.mainadmin.addMoreSociety.AddMoreLoginAdminActivity;
import com.mirilix.mainadmin.addMoreSociety.AddMoreSocietyPreferenceManager;
import com.mirilix.mainadmin.multiSocietySelection.MyLoggedInSocietyActivity;
import com.mirilix.mainadmin.selectsociety.SelectSocietyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddMoreSocietyTest extends AppTest {
    @Test
    public void filterPicksCountryStateAndCityThenListsThatCitysSocieties() throws Exception {
        MyLoggedInSocietyActivity mine = Robolectric.buildActivity(MyLoggedInSocietyActivity.class).setup().get();
        mine.findViewById(R.id.btn_add_society).performClick();
        AddMoreFilterActivity filter = AppTest.<AddMoreFilterActivity>next(mine).get();
        // Tapping Next with nothing chosen must show the missing-city toast instead of starting an
        // activity.
        filter.findViewById(R.id.btn_next).performClick();
        assertEquals(filter.getString(R.string.please_select_city), ShadowToast.getTextOfLatestToast());
        // Running the main looper lets ButterKnife re-enable clicks after the Next tap. Without
        // this step, the first picker tap would be ignored.
        shadowOf(Looper.getMainLooper()).idle();

        // Picks index 1 of the country list, then the first state and the first city. The
        // assertion below shows which labels those picks must produce.
        choose(filter, R.id.lin_country, 1);
        choose(filter, R.id.lin_state, 0);
        choose(filter, R.id.lin_city, 0);
        assertEquals("Kenya Nairobi County Nairobi", ((TextView) filter.findViewById(R.id.tv_country)).getText() + " "
                + ((TextView) filter.findViewById(R.id.tv_state)).getText() + " " + ((TextView) filter.findViewById(R.id.tv_city)).getText());
        filter.findViewById(R.id.btn_next).performClick();
        SelectSocietyActivity select = AppTest.<SelectSocietyActivity>next(filter).get();
        RecyclerView list = select.findViewById(R.id.recy_society_list);
        // The list fills from the server asynchronously, so the test waits before counting.
        // Exactly one society is expected for the chosen city.
        until(() -> list.getAdapter().getItemCount() > 0);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    /** Taps the row, waits for its list while ps_bar shows, and picks the item at index. */
    private static void choose(Activity filter, int row, int index) throws InterruptedException {
        // The current dialog is kept so the wait below can spot the new dialog by identity, even
        // while an earlier picker's dialog is still the latest one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        filter.findViewById(row).performClick();
        // The progress bar must show right after the tap, before the server answers, and must be
        // gone once the list dialog appears.
        assertEquals(View.VISIBLE, filter.findViewById(R.id.ps_bar).getVisibility());
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals(View.GONE, filter.findViewById(R.id.ps_bar).getVisibility());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    /** Signs in to Green Park, then opens the add-more sign-in of the society, as SelectSocietyActivity does in add-more mode. */
    private static ActivityController<AddMoreLoginAdminActivity> addMoreLogin(String society) throws Exception {
        // The first sign-in uses the regular login. Its code is taken from the SMS line the server
        // prints and passed straight to verification.
        LoginAdminActivity login = openLogin("green").get();
        askCode(login, "9876543210");
        login.verifyVerificationCode(code(nextPrinted()));
        until(login::isFinishing);
        // The society list is opened directly with the add-more flag and "0" for each location id.
        // Its continue button then starts the add-more sign-in screen that the helper returns.
        SelectSocietyActivity select = Robolectric.buildActivity(SelectSocietyActivity.class, new Intent()
                .putExtra("isAddMore", true).putExtra("countryId", "0").putExtra("stateId", "0").putExtra("cityId", "0")).setup().get();
        pick(select, society);
        return next(select);
    }

    @Test
    public void addMoreSignInKeepsBothSocietiesAndEitherCanBeMadeCurrent() throws Exception {
        ActivityController<AddMoreLoginAdminActivity> controller = addMoreLogin("acacia");
        AddMoreLoginAdminActivity addMore = controller.get();
        ((EditText) addMore.findViewById(R.id.etAdminLoginMobile_Email)).setText("722000111");
        ((EditText) addMore.findViewById(R.id.etAdminLoginPassword)).setText("gardens");
        addMore.findViewById(R.id.admin_sign_in).performClick();
        until(() -> showing(addMore, "OTPDialogFragment"));
        // Taking the screen through stop and restart checks that an SMS delivered afterwards still
        // reaches the open OTP dialog.
        controller.pause().stop().restart().start().resume();
        // Broadcasts the server's printed SMS as a successful retrieval. The verify tap below
        // relies on that broadcast having filled in the code.
        deliver(addMore, nextPrinted());
        shadowOf(Looper.getMainLooper()).idle();
        OTPDialogFragment dialog = (OTPDialogFragment) addMore.getSupportFragmentManager().findFragmentByTag("OTPDialogFragment");
        dialog.requireView().findViewById(R.id.btn_verify).performClick();
        until(addMore::isFinishing);
        // After the add-more sign-in, the add-more preferences are expected to hold an empty API
        // key.
        assertEquals("", new AddMoreSocietyPreferenceManager(addMore).getApiKey());

        MyLoggedInSocietyActivity mine = AppTest.<MyLoggedInSocietyActivity>next(addMore).get();
        ListView societies = mine.findViewById(R.id.lv_society);
        // The new society sits at position 1, so the first signed-in society stays at position 0.
        assertEquals("Acacia Gardens", societies.getAdapter().getItem(1));
        // Clicking that row must make it the current society: the home screen then shows its name
        // and the admin mobile used for it.
        societies.performItemClick(null, 1, 1);
        FullscreenActivity home = AppTest.<FullscreenActivity>next(mine).get();
        assertEquals("Acacia Gardens", ((TextView) home.findViewById(R.id.tv_society_name)).getText().toString());
        assertEquals("722000111", ((TextView) home.findViewById(R.id.tv_admin_mobile)).getText().toString());
    }

    @Test
    public void addMoreFirebaseDialogClosesOnAFailedNumberAndOffersWhatTheServerOffers() throws Exception {
        AddMoreLoginAdminActivity addMore = addMoreLogin("lake").get();
        ((EditText) addMore.findViewById(R.id.etAdminLoginMobile_Email)).setText("admin@lakeview.example");
        addMore.findViewById(R.id.admin_sign_in).performClick();
        // An email in the mobile field is prefixed with +91 as if it were a phone number. The
        // expected toast shows that number being rejected, with no "otp_dialog" fragment left
        // showing.
        until(() -> "Not a phone number: +91admin@lakeview.example".equals(ShadowToast.getTextOfLatestToast()) && !showing(addMore, "otp_dialog"));
        ((EditText) addMore.findViewById(R.id.etAdminLoginMobile_Email)).setText("9123456780");
        addMore.findViewById(R.id.admin_sign_in).performClick();
        until(() -> showing(addMore, "otp_dialog"));
        View dialog = addMore.getSupportFragmentManager().findFragmentByTag("otp_dialog").requireView();
        // The dialog for this society shows the call option and hides email.
        assertTrue(dialog.findViewById(R.id.btn_call).isShown());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_email).getVisibility());
    }
}
