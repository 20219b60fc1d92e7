/*
 * Checks the sports app's launcher routing, version check and phone login against a BackendServer
 * started before each test. Navigation is observed through the Intents that Robolectric records.
 * nextStarted polls for the next one, and startFromLauncher runs the splash screen and returns
 * where it led. Store changes happen inside synchronized(server.store), because server threads
 * read and write it, and they are undone in finally blocks. Each test that stops the server starts
 * it again in a finally block, so later tests find it running.
 */
package com.pelsaren.varzesh11v2;

import static com.pelsaren.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import backend.AccountsData;
import backend.BackendServer;

import com.pelsaren.varzesh11v2.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;


@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    /**
     * The number typed on the login screen and used to look up the server's account and its
     * verification code.
     */
    private static final String PHONE = "09121111111";
    private BackendServer server;

    @Before
    public void setUp() {
        server = BackendServer.start();
    }

    /**
     * A one-element array lets the lambda keep the intent it polled, since getNextStartedActivity
     * removes each intent it returns.
     */
    private static Intent nextStarted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = app.getNextStartedActivity()) != null);
        return next[0];
    }

    private static Intent startFromLauncher() {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        return nextStarted();
    }

    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void startOpensLoginOrMainByTheStoredSignIn() {
        // With no stored flag the splash leads to login. Once isLoggedIn is committed as true in
        // "MyPref", it leads to the main screen.
        assertEquals(LoginActivity.class.getName(), name(startFromLauncher()));

        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .edit().putBoolean("isLoggedIn", true).commit();
        assertEquals(MainActivity.class.getName(), name(startFromLauncher()));
    }

    @Test
    public void newerVersionOpensTheUpdateScreenWhoseButtonOpensTheDownload() {
        // Raising CodeVersion of the "Stadium" version record to 22 makes the splash open the
        // update screen; finally sets it back to 21.
        AccountsData.AppVersion version = server.store.accounts.version("Stadium", 0);
        synchronized (server.store) {
            version.CodeVersion = 22;
        }
        try {
            Intent update = startFromLauncher();
            assertEquals(DownloadNewVersionActivity.class.getName(), name(update));

            // The update intent is handed to the screen. Its download image must fire ACTION_VIEW
            // on the record's ApkDownloadUrl.
            Activity screen = Robolectric.buildActivity(DownloadNewVersionActivity.class, update).setup().get();
            screen.findViewById(R.id.iv_download_new_version).performClick();
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(version.ApkDownloadUrl, view.getDataString());
        } finally {
            synchronized (server.store) {
                version.CodeVersion = 21;
            }
        }
    }

    @Test
    public void unreachableBackendShowsTheNoConnectionScreenWithTheError() {
        // The server is stopped before launch and restarted in finally, so a failed launch still
        // leaves it running for the rest of the test and for later tests.
        server.stop();
        Intent noConnection;
        try {
            noConnection = startFromLauncher();
        } finally {
            server = BackendServer.start();
        }
        assertEquals(NoConnectionActivity.class.getName(), name(noConnection));
        // The "error_msg" extra must be non-empty, and the no-connection screen must show that
        // same text.
        String error = noConnection.getStringExtra("error_msg");
        assertTrue(error != null && !error.isEmpty());
        Activity screen = Robolectric.buildActivity(NoConnectionActivity.class, noConnection).setup().get();
        assertEquals(error, ((TextView) screen.findViewById(R.id.nc_txt_error_msg)).getText().toString());
    }

    @Test
    public void versionDataWithANullFieldOpensTheNoConnectionScreen() {
        // A null UpdateDescription in the version data also routes to the no-connection screen.
        // The saved original is written back afterwards.
        AccountsData.AppVersion version = server.store.accounts.version("Stadium", 0);
        String description = version.UpdateDescription;
        synchronized (server.store) {
            version.UpdateDescription = null;
        }
        try {
            assertEquals(NoConnectionActivity.class.getName(), name(startFromLauncher()));
        } finally {
            synchronized (server.store) {
                version.UpdateDescription = description;
            }
        }
    }

    /** The version check, the number and the code go over https: with plain http down they still get through. */
    @Test
    public void versionCheckAndSignInGoOverHttps() {
        // With only plain http stopped, the launch, sign-in and main-screen start must all still
        // succeed. A full stop and start afterwards brings http back.
        server.stopHttp();
        try {
            assertEquals(LoginActivity.class.getName(), name(startFromLauncher()));
            signIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
            assertEquals(MainActivity.class.getName(), name(nextStarted()));
        } finally {
            server.stop();
            server = BackendServer.start();
        }
    }

    @Test
    public void failedRegisterAndLoginRequestsGiveTheirButtonsBack() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_v_phone_number)).setText(PHONE);
        View sendNumber = login.findViewById(R.id.btn_send_number);
        View sendCode = login.findViewById(R.id.btn_send_code);
        // Sending the number while the server is down must end with the send button visible again,
        // so the user can retry.
        server.stop();
        try {
            sendNumber.performClick();
            waitUntil(() -> sendNumber.getVisibility() == View.VISIBLE);
        } finally {
            server = BackendServer.start();
        }
        // Once the server is back, the same button gets through and the code button appears.
        sendNumber.performClick();
        waitUntil(() -> sendCode.getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.et_v_reg_code)).setText(storedCode());
        // The code request fails the same way: the button hides while the request is open, comes
        // back after the failure, and the progress bar ends hidden.
        server.stop();
        try {
            sendCode.performClick();
            assertEquals(View.GONE, sendCode.getVisibility());
            waitUntil(() -> sendCode.getVisibility() == View.VISIBLE);
        } finally {
            server = BackendServer.start();
        }
        assertEquals(View.GONE, login.findViewById(R.id.pb_login).getVisibility());
    }

    /** Types the number, then the code that the stand-in stored, as the user does. */
    private void signIn(Activity login) {
        ((EditText) login.findViewById(R.id.et_v_phone_number)).setText(PHONE);
        login.findViewById(R.id.btn_send_number).performClick();
        waitUntil(() -> login.findViewById(R.id.et_v_reg_code).getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.et_v_reg_code)).setText(storedCode());
        login.findViewById(R.id.btn_send_code).performClick();
    }

    /**
     * Reads the verification code the server holds for PHONE, under the same store lock the server
     * uses.
     */
    private String storedCode() {
        synchronized (server.store) {
            return server.store.accounts.userByPhone(PHONE).VerificationCode;
        }
    }

    @Test
    public void loginAsksTheCodeThenRefusesAWrongOneAndSendsANewOneOnRequest() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_v_phone_number)).setText(PHONE);
        login.findViewById(R.id.btn_send_number).performClick();
        View codeField = login.findViewById(R.id.et_v_reg_code);
        waitUntil(() -> codeField.getVisibility() == View.VISIBLE);
        // billing answers unpaid: the cost notice shows
        assertEquals(View.VISIBLE, login.findViewById(R.id.txt_v_login_cost_msg).getVisibility());
        // The first code is kept, so the resend check below can detect a new one.
        String first = storedCode();

        ((EditText) codeField).setText("00000");
        login.findViewById(R.id.btn_send_code).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("کد وارد شده صحیح نیست",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.btn_send_code).getVisibility());

        // Asking for a new code must replace the stored one; the wait polls the store until it
        // differs from the first.
        login.findViewById(R.id.btn_send_code_again).performClick();
        waitUntil(() -> !first.equals(storedCode()));
    }

    @Test
    public void rightCodeOpensTheMainScreenWhoseFiveTabsOpenTheirFragments() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        signIn(login);

        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), name(main));
        assertTrue(login.getSharedPreferences("MyPref", Context.MODE_PRIVATE).getBoolean("isLoggedIn", false));
        synchronized (server.store) {
            assertEquals(server.store.accounts.userByPhone(PHONE).Id,
                    server.store.currentUser("127.0.0.1").Id);
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // the login asks for the current matches tab
        assertEquals(R.id.navigation_notifications, navigation.getSelectedItemId());
        assertEquals(com.pelsaren.varzesh11v2.ui.current_matches.CurrentMatchesFragment.class,
                activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass());
        // Tabs are paired by index with the fragment class each must show. Dashboard comes first,
        // so even the initially selected notifications tab is reached by a real change.
        int[] tabs = {R.id.navigation_dashboard, R.id.navigation_notifications, R.id.navigation_predict,
                R.id.navigation_gozareshgari, R.id.navigation_home};
        Class<?>[] fragments = {ItemTwoFragment.class, com.pelsaren.varzesh11v2.ui.current_matches.CurrentMatchesFragment.class,
                com.pelsaren.varzesh11v2.ui.user_predictions.RotationLeaguesActivity.class, FragmentServices.class, ItemOneFragment.class};
        Class<?> previous = null;
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // Idling the main looper lets the fragment transaction commit before the frame is
            // read. Each shown class must match its tab and differ from the one before.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Class<?> shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getClass();
            assertEquals(fragments[i], shown);
            assertNotEquals(previous, shown);
            previous = shown;
        }
    }
}
