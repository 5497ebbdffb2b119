package com.mirilix.mainadmin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.mirilix.mainadmin.selectsociety.SelectSocietyActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in server for a test class on a port of its own, points the app at it, and walks
 * the app from the launcher as a user would.
 */
public abstract class AppTest {
    private static Process server;
    static final BlockingQueue<String> printed = new LinkedBlockingQueue<>();

    @BeforeClass
    public static void startServer() throws IOException {
        System.setProperty("mainadmin.server", "http://localhost:18085/");
        server = new ProcessBuilder("python3", "stubs/server.py", "18085").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        out.readLine(); // printed once it listens
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    printed.add(line);
                }
            } catch (IOException ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /**
     * Each test reads only what the server prints for it. ButterKnife re-enables clicks from the
     * main looper, whose queue a finished test drops.
     */
    @Before
    public void freshStart() {
        printed.clear();
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive on other threads. */
    static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The next line the server printed, such as the SMS carrying a code. */
    static String nextPrinted() throws InterruptedException {
        String line = printed.poll(10, TimeUnit.SECONDS);
        assertNotNull(line);
        return line;
    }

    /** Delivers the SMS that the server printed, as Play services' SMS Retriever would. */
    static void deliver(Context context, String printedSms) {
        context.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, printedSms.substring(printedSms.indexOf("<#>"))));
    }

    static String code(String sms) {
        return sms.substring(sms.lastIndexOf(' ') + 1);
    }

    /** Starts the activity that the given one started. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup();
    }

    static boolean showing(FragmentActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    /** Asks the server for a code for the mobile number, with the policy box ticked. */
    static void askCode(LoginAdminActivity login, String mobile) {
        login.etAdminLoginMobile_Email.setText(mobile);
        login.ch_policy.setChecked(true);
        login.findViewById(R.id.admin_sign_in).performClick();
    }

    /** Picks the society from the launcher's society list and opens its sign-in screen. */
    static ActivityController<LoginAdminActivity> openLogin(String societyName) throws Exception {
        SelectSocietyActivity select = AppTest.<SelectSocietyActivity>next(Robolectric.buildActivity(FullscreenActivity.class).setup().get()).get();
        pick(select, societyName);
        return next(select);
    }

    /** Chooses the society in the list and continues. */
    static void pick(SelectSocietyActivity select, String societyName) throws InterruptedException {
        RecyclerView list = select.findViewById(R.id.recy_society_list);
        until(() -> list.getAdapter().getItemCount() > 0);
        ((SearchView) select.findViewById(R.id.sv_society)).setQuery(societyName, false);
        until(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        select.findViewById(R.id.btn_continue).performClick();
    }
}
