/*
 * Drives the account screen end to end with Robolectric against the local server that AppTest
 * points the app's urls at. Each test seeds a user in standIn.store, logs in through the app,
 * opens the account screen and follows one path: the profile figures, logout, an expired session,
 * email and phone verification, a profile edit, the balance list or the settings restart. user()
 * seeds the record, account() logs in and waits until the profile has loaded, and enterCodes
 * drives a verify screen through a wrong code and then the right one before returnResult hands its
 * result back. Tests that wrap a click in synchronized(standIn.store) hold that object's lock
 * across the click and the screen's pause and stop, so any server code locking the same store
 * waits until the screen has left the foreground.
 */
package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.view.View;

import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountBalanceAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountProfileUpdateAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountSettingAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.VerifyEmailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.VerifyPhoneActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.at.AccountProfileFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.Function;

/**
 * ExitRunner replaces the runner named on AppTest, so every test here runs with the System.exit
 * interceptor installed.
 */
@RunWith(AccountTest.ExitRunner.class)
public class AccountTest extends AppTest {

    /** The runner of these tests: AccountProfileFragment is instrumented and its System.exit(status) call throws
     *  SecurityException("System.exit(status)") instead of ending the test's JVM, as a SecurityManager's checkExit
     *  would (those are refused from JDK 18 on); AccountProfileFragment itself is left as written. */
    public static class ExitRunner extends RobolectricTestRunner {

        public ExitRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Collection<Interceptor> findInterceptors() {
            // The interceptors from super are copied into an ArrayList so that add works whatever
            // collection type super returns.
            Collection<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
            interceptors.add(new ExitInterceptor());
            return interceptors;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Robolectric routes calls through interceptors only from instrumented classes, so
            // AccountProfileFragment must be added here or its System.exit call would not be
            // caught.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .addInstrumentedClass(AccountProfileFragment.class.getName()).build();
        }
    }

    /**
     * Matches calls to System.exit through the MethodRef; handle and getMethodHandle are the two
     * routes Robolectric may use, and both end in exit(int), so the message is the same either
     * way.
     */
    public static class ExitInterceptor extends Interceptor {

        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        public static void exit(int status) {
            // The status is part of the message: exit(0) throws with "System.exit(0)", the text
            // the settings test compares.
            throw new SecurityException("System.exit(" + status + ")");
        }

        @Override
        public Function<Object, Object> handle(MethodSignature methodSignature) {
            return (theClass, value, params) -> {
                // params[0] is the boxed int status; the return is never reached because exit
                // always throws.
                exit((Integer) params[0]);
                return null;
            };
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type)
                throws NoSuchMethodException, IllegalAccessException {
            // For System.exit the requested type is (int)void, which matches exit(int); any other
            // type fails with NoSuchMethodException.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", type);
        }
    }

    /**
     * Set by each login so that tests can press the main screen's account button again after the
     * account screen has returned.
     */
    private AppViewActivity main;

    private JSONObject user() throws JSONException {
        // Tests put fields on the returned object before login and read it after a save, using it
        // as the record the server answers from.
        return standIn.store.addUser("budi", "rahasia", "Budi Santoso", "budi@example.com", "081234");
    }

    /** Logs in and opens the account screen from the main screen's account button. */
    private AccountActivity account() {
        main = loginThroughApp("budi", "rahasia");
        main.findViewById(R.id.account_button).performClick();
        AccountActivity account = open(AccountActivity.class);
        // The email is the signal that the profile request has answered; without this wait the
        // screen could still be empty.
        waitFor(() -> texts(account).contains("budi@example.com"));
        return account;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static void toast(String text) {
        // Waits until the latest toast has exactly this text, failing after AppTest's ten-second
        // limit.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A wrong code shows the server's message; the right one ends the code screen with RESULT_OK. */
    private static void enterCodes(Activity verify, String rightCode, Intent intent, AccountActivity account) {
        // Any code other than the stored one is wrong; the screen must show the server's message
        // and stay open.
        setText(verify, R.id.verify_code, "000000");
        click(verify, R.id.verify_button);
        toast("Kode verifikasi salah");
        assertFalse(verify.isFinishing());
        setText(verify, R.id.verify_code, rightCode);
        click(verify, R.id.verify_button);
        waitFor(verify::isFinishing);
        // Returning RESULT_OK to the account screen lets it react to the finished verification.
        returnResult(verify, intent, account);
    }

    @Test
    public void accountScreenShowsTheProfileAndTheAcceptedDriversNumbers() throws Exception {
        // The figures are rendered as follows: 150000 becomes "Rp 150,000", a rating of 4.5
        // becomes "(4.5)", and with driver_points_flag set to 1 the points 30 are shown next to
        // the 12 finished orders.
        user().put("balance_total", 150000).put("driver_status", 2).put("driver_rating", 4.5)
                .put("driver_points_flag", 1).put("driver_points", 30).put("driver_order_finish", 12);
        List<String> texts = texts(account());
        // texts.toString() is the failure message, so a mismatch prints everything on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Budi Santoso", "budi", "Rp 150,000", "(4.5)", "30", "12")));
    }

    @Test
    public void logoutReturnsToLoginAndALaterStartAsksForLoginAgain() throws Exception {
        user();
        AccountActivity account = account();
        click(account, R.id.layout_logout);
        // Logout asks first; confirm presses the positive button of the latest dialog.
        confirm();
        open(LoginActivity.class);
        assertFalse(new PrefManager(account).isLoggedIn());
        // The server drops the token as well as the app clearing its login flag.
        assertTrue(standIn.store.tokens.isEmpty());
        // A fresh start must redirect to login again, which proves the logged-out state persisted
        // in preferences.
        startApp();
        open(LoginActivity.class);
    }

    @Test
    public void expiredSessionEndsOnTheLoginScreenLoggedOut() throws Exception {
        user();
        main = loginThroughApp("budi", "rahasia");
        // Clearing the server's tokens makes the app's saved token unknown, so the account
        // screen's request fails and the app must log out and open login.
        standIn.store.tokens.clear();
        click(main, R.id.account_button);
        AccountActivity account = open(AccountActivity.class);
        open(LoginActivity.class);
        assertFalse(new PrefManager(account).isLoggedIn());
    }

    @Test
    public void unverifiedEmailIsVerifiedWithTheCodeSentByEmail() throws Exception {
        JSONObject user = user().put("need_verified_email", 1);
        AccountActivity account = account();
        assertEquals(View.VISIBLE, account.findViewById(R.id.email_verified_warning).getVisibility());
        click(account, R.id.email_verified_warning);
        // Tapping the email warning opens a confirm dialog before the verify screen starts.
        confirm();
        // The intent is kept so returnResult can hand the verify result back under the request
        // that started it.
        Intent intent = nextStarted();
        enterCodes(open(intent, VerifyEmailActivity.class), user.getString("verify_email_code"), intent, account);
        // The account screen is reopened from main so that the warning is judged on a fresh load,
        // after waiting for the email shows that load finished.
        click(main, R.id.account_button);
        AccountActivity again = open(AccountActivity.class);
        waitFor(() -> texts(again).contains("budi@example.com"));
        assertEquals(View.GONE, again.findViewById(R.id.email_verified_warning).getVisibility());
    }

    @Test
    public void verifyScreenLeftWhileTheCodeIsCheckedCanVerifyOnReturn() throws Exception {
        JSONObject user = user().put("need_verified_email", 1);
        click(account(), R.id.email_verified_warning);
        confirm();
        ActivityController<VerifyEmailActivity> verify = Robolectric.buildActivity(VerifyEmailActivity.class, nextStarted()).setup();
        setText(verify.get(), R.id.verify_code, "000000");
        synchronized (standIn.store) {
            // The click and the stop happen while the lock is held, so the code check cannot be
            // answered before the screen is stopped.
            click(verify.get(), R.id.verify_button);
            verify.pause().stop();
        }
        verify.restart().start().resume();
        // After returning, the button must be usable again rather than stuck in a checking state,
        // so a second attempt can verify.
        assertTrue(verify.get().findViewById(R.id.verify_button).isEnabled());
        setText(verify.get(), R.id.verify_code, user.getString("verify_email_code"));
        click(verify.get(), R.id.verify_button);
        waitFor(verify.get()::isFinishing);
    }

    @Test
    public void unverifiedPhoneIsVerifiedWithTheCodeSentBySms() throws Exception {
        JSONObject user = user().put("need_verified_phone", 1);
        AccountActivity account = account();
        View warning = account.findViewById(R.id.phone_verified_warning);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // The phone warning starts the verify screen directly, with no confirm dialog as the email
        // path has.
        warning.performClick();
        Intent intent = nextStarted();
        VerifyPhoneActivity verify = open(intent, VerifyPhoneActivity.class);
        // The phone screen sends a code on opening and names the number, here 081234 from user().
        toast("Kode verifikasi dikirim ke 081234");
        enterCodes(verify, user.getString("verify_phone_code"), intent, account);
        // The same warning view goes GONE, so the account screen updates itself from the result
        // without being reopened.
        waitFor(() -> warning.getVisibility() == View.GONE);
    }

    @Test
    public void editedProfileIsSavedAndShownOnTheAccountScreen() throws Exception {
        JSONObject user = user();
        AccountActivity account = account();
        click(account, R.id.layout_edit_profile);
        Intent intent = nextStarted();
        AccountProfileUpdateAct update = open(intent, AccountProfileUpdateAct.class);
        // The phone number appearing shows the form has loaded before any field is overwritten.
        waitFor(() -> texts(update).contains("081234"));
        setText(update, R.id.profile_name, "Budi Baru");
        setText(update, R.id.profile_bio, "Ojek ramah");
        click(update, R.id.profile_save_button);
        waitFor(update::isFinishing);
        returnResult(update, intent, account);
        waitFor(() -> texts(account).contains("Budi Baru"));
        // The bio is checked on the server record because the account screen shows only the name.
        assertEquals("Ojek ramah", user.getString("bio"));
    }

    @Test
    public void profileRefusedByTheServerStaysOnTheFormWithItsMessage() throws Exception {
        JSONObject user = user();
        // A second user owns the email that the edit then tries to take.
        standIn.store.addUser("sari", "rahasia", "Sari", "sari@example.com", "0813");
        click(account(), R.id.layout_edit_profile);
        AccountProfileUpdateAct update = open(AccountProfileUpdateAct.class);
        waitFor(() -> texts(update).contains("081234"));
        // The other user's email in a different case is still refused as taken.
        setText(update, R.id.profile_email, "SARI@example.com");
        click(update, R.id.profile_save_button);
        toast("Email sudah terdaftar");
        setText(update, R.id.profile_email, "budi@example.com");
        // With a free email but an empty name, the server's required-fields message comes back
        // instead.
        setText(update, R.id.profile_name, "");
        click(update, R.id.profile_save_button);
        toast("Nama dan email harus diisi");
        assertFalse(update.isFinishing());
        // Neither refused save changed the stored name.
        assertEquals("Budi Santoso", user.getString("name"));
    }

    @Test
    public void profileFormLeftWhileLoadingOrSavingIsLoadedAndSavedOnReturn() throws Exception {
        JSONObject user = user();
        click(account(), R.id.layout_edit_profile);
        ActivityController<AccountProfileUpdateAct> controller;
        synchronized (standIn.store) {
            // The form is set up and stopped under the lock, so its profile load cannot answer
            // while it is in the foreground.
            controller = Robolectric.buildActivity(AccountProfileUpdateAct.class, nextStarted()).setup().pause().stop();
        }
        AccountProfileUpdateAct update = controller.restart().start().resume().get();
        // After resume the load completes, shown by the phone number appearing.
        waitFor(() -> texts(update).contains("081234"));
        setText(update, R.id.profile_bio, "Ojek ramah");
        synchronized (standIn.store) {
            click(update, R.id.profile_save_button);
            controller.pause().stop();
        }
        controller.restart().start().resume();
        // A save interrupted by stopping must leave the button enabled, so pressing it again can
        // still save.
        assertTrue(update.findViewById(R.id.profile_save_button).isEnabled());
        click(update, R.id.profile_save_button);
        waitFor(update::isFinishing);
        assertEquals("Ojek ramah", user.getString("bio"));
    }

    @Test
    public void balanceScreenListsTheUsersEntries() throws Exception {
        user();
        // Two rows belong to the logged-in user and one to another user, which must not be listed.
        for (Object[] row : new Object[][]{{"budi", "Top up", 30000}, {"budi", "Ongkos order", -5000}, {"sari", "Top up Sari", 1000}}) {
            standIn.store.table("balance").put(new JSONObject().put("username", row[0]).put("note", row[1])
                    .put("amount", row[2]).put("currency", "Rp").put("category", 1).put("creation_date", "2024-05-01 10:00:00"));
        }
        click(account(), R.id.layout_balance);
        AccountBalanceAct balance = open(AccountBalanceAct.class);
        waitFor(() -> texts(balance).contains("Ongkos order"));
        List<String> texts = texts(balance);
        // Negative amounts keep their sign in the formatted text: -5000 appears as "Rp -5,000".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Top up", "Rp 30,000", "Rp -5,000", "2024-05-01 10:00:00")));
        assertFalse(texts.contains("Top up Sari"));
    }

    @Test
    public void settingsReturningOkRestartsTheApp() throws Exception {
        user();
        AccountActivity account = account();
        click(account, R.id.layout_setting);
        Intent intent = nextStarted();
        assertEquals(AccountSettingAct.class.getName(), intent.getComponent().getClassName());
        SecurityException exit = assertThrows(SecurityException.class,
                () -> shadowOf(account).receiveResult(intent, Activity.RESULT_OK, null));
        assertEquals("System.exit(0)", exit.getMessage());
        // Before exiting, an alarm was scheduled whose PendingIntent relaunches AppViewActivity,
        // which is how the app comes back after exit.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(account.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AppViewActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
