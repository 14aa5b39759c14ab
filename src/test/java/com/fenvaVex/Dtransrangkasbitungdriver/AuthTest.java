/*
 * Drives the login screen of a freshly started app against the local server, checking which login
 * and register fragments the app's settings select and how each form answers good and refused
 * input. Each test seeds the server or puts settings on app before openLogin, because the app
 * reads them when it starts. click and shown idle the main looper, so fragment transactions have
 * run before the container is inspected. Registering, logging in, the tab layout, white-label
 * links and the forgot-password screen each have one test.
 */
package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.ForgotAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Login1Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Login2Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Login2FragmentAdapter;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Login3Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register1Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register2Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register3Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register4Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.Register5Fragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.auth.RegisterDefaultFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.widget.tablayout.AccountTabLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AuthTest extends AppTest {

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling right after the click runs the fragment transactions and posted work the click
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static Fragment shown(FragmentActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Idles first so that a pending fragment replacement has run before the container is read.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private LoginActivity openLogin() {
        // A fresh app with no login starts LoginActivity, which open then builds.
        startApp();
        return open(LoginActivity.class);
    }

    private void fillRegister(Activity activity, String username, String email) {
        setText(activity, R.id.register_name, "Sari");
        setText(activity, R.id.register_username, username);
        setText(activity, R.id.register_email, email);
        setText(activity, R.id.register_phone, "0812");
        setText(activity, R.id.register_password, "rahasia");
    }

    @Test
    public void registerThenLogInShowsTheDriverScreen() {
        AppViewActivity main = startApp();
        Intent intent = nextStarted();
        LoginActivity login = open(intent, LoginActivity.class);
        // register_button first switches to the register form; the same id on that form submits
        // it.
        click(login, R.id.register_button);
        fillRegister(login, "sari", "sari@example.com");
        click(login, R.id.register_button);
        waitForToast("Pendaftaran berhasil, silakan masuk");
        // A successful registration returns to the first login fragment.
        assertTrue(shown(login) instanceof Login1Fragment);
        setText(login, R.id.login_username, "sari");
        setText(login, R.id.login_password, "rahasia");
        click(login, R.id.login_button);
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        returnResult(login, intent, main);
        // Once the login result reaches main, its container shows the driver fragment.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DriverInfoFragment);
    }

    @Test
    public void wrongPasswordOrEmptyUsernameShowsTheServersMessageAndStaysOnLogin() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        LoginActivity login = openLogin();
        setText(login, R.id.login_username, "budi");
        setText(login, R.id.login_password, "salah");
        click(login, R.id.login_button);
        waitForToast("Password salah");
        // An empty username gets the server's required-fields message rather than a wrong-password
        // one.
        setText(login, R.id.login_username, "");
        setText(login, R.id.login_password, "rahasia");
        click(login, R.id.login_button);
        waitForToast("Username dan password harus diisi");
        assertFalse(login.isFinishing());
        // After both failures the app is still logged out and on the same login fragment.
        assertFalse(new PrefManager(login).isLoggedIn());
        assertTrue(shown(login) instanceof Login1Fragment);
    }

    @Test
    public void registerWithEmptyOrTakenUsernameShowsTheServersMessageAndStays() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        LoginActivity login = openLogin();
        click(login, R.id.register_button);
        fillRegister(login, "", "sari@example.com");
        click(login, R.id.register_button);
        // An empty username is refused before the taken-name check.
        waitForToast("Semua data harus diisi");
        setText(login, R.id.register_username, "budi");
        click(login, R.id.register_button);
        waitForToast("Username sudah dipakai");
        assertTrue(shown(login) instanceof RegisterDefaultFragment);
        // Only the seeded user exists, so neither attempt created an account.
        assertEquals(1, standIn.store.users.size());
    }

    @Test
    public void everyLoginAndRegisterScreenOpensFromTheSettingsAndSwitchesBackAndForth() throws Exception {
        // Each pair is login_type then register_type; for {3, 1} login shows Login3Fragment and
        // register shows Register1Fragment.
        int[][] types = {{1, 0}, {3, 1}, {1, 3}, {3, 4}, {1, 5}};
        Class<?>[] registers = {RegisterDefaultFragment.class, Register1Fragment.class, Register3Fragment.class,
                Register4Fragment.class, Register5Fragment.class};
        for (int i = 0; i < types.length; i++) {
            // The settings are changed before openLogin, because each iteration starts the app
            // again and it reads them then.
            app.put("login_type", types[i][0]).put("register_type", types[i][1]);
            LoginActivity login = openLogin();
            // Only types 1 and 3 appear in the loop; type 1 maps to Login1Fragment and type 3 to
            // Login3Fragment.
            Class<?> loginClass = types[i][0] == 1 ? Login1Fragment.class : Login3Fragment.class;
            assertEquals(loginClass, shown(login).getClass());
            click(login, R.id.register_button);
            assertEquals(registers[i], shown(login).getClass());
            // Register type 0 returns through its own link; the others return through a button
            // with login_button's id.
            click(login, types[i][1] == 0 ? R.id.register_link_to_register : R.id.login_button);
            assertEquals(loginClass, shown(login).getClass());
        }

        // Login type 2 shows one fragment that holds a pager with a login tab and a register tab.
        app.put("login_type", 2);
        Login2FragmentAdapter tabs = (Login2FragmentAdapter) shown(openLogin());
        ViewPager pager = tabs.getView().findViewById(R.id.login_pager);
        AccountTabLayout tabLayout = tabs.getView().findViewById(R.id.login_tab);
        View loginTab = null, registerTab = null;
        // The two pages are found among the child fragments, since the pager creates them.
        for (Fragment page : tabs.getChildFragmentManager().getFragments()) {
            if (page instanceof Login2Fragment) {
                loginTab = page.getView();
            } else if (page instanceof Register2Fragment) {
                registerTab = page.getView();
            }
        }
        assertNotNull(loginTab);
        assertNotNull(registerTab);
        assertEquals("[Masuk, Daftar]", "[" + tabText(tabLayout, 0).getText() + ", " + tabText(tabLayout, 1).getText() + "]");
        // The register button on the login page moves both the pager and the tab layout to page 1
        // and greys the unselected tab's text.
        click(loginTab, R.id.register_button);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, tabLayout.getSelectedTabPosition());
        assertEquals(0xFF9E9E9E, tabText(tabLayout, 0).getCurrentTextColor());
        click(registerTab, R.id.login_button);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabLayout.getSelectedTabPosition());
        // Selecting a tab moves the pager too, so the link works both ways.
        tabLayout.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    private static TextView tabText(AccountTabLayout tabLayout, int position) {
        return tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tab_menu_text);
    }

    @Test
    public void whiteLabelHidesSupportedByAndLinksOpenTheSettingsUrls() throws Exception {
        // White-label flags hide the branding, password_reset_type 2 makes the forgot link an
        // external url, and the contact flag adds a help line with the number.
        app.put("layout_platinum_flag", 1).put("white_label_flag", 1).put("password_reset_type", 2)
                .put("url_term", "https://toko.example/term").put("url_privacy", "https://toko.example/privacy")
                .put("url_forgot_password", "https://toko.example/forgot")
                .put("login_contact_flag", 1).put("login_contact_number", "08123");
        LoginActivity login = openLogin();
        for (int id : new int[]{R.id.supported_by, R.id.reference_image, R.id.agreement_and_disclaimer, R.id.agreement_disclaimer}) {
            assertEquals(View.GONE, login.findViewById(id).getVisibility());
        }
        // The help line is built from login_contact_number.
        assertTrue(texts(login).contains("Butuh bantuan? Hubungi 08123"));
        int[] links = {R.id.agreement_term, R.id.agreement_privacy, R.id.login_forgot_password};
        String[] urls = {"https://toko.example/term", "https://toko.example/privacy", "https://toko.example/forgot"};
        // Each link starts an ACTION_VIEW intent carrying its configured url; with default
        // settings the forgot link opens ForgotAct instead, as the last test shows.
        for (int i = 0; i < links.length; i++) {
            click(login, links[i]);
            Intent intent = nextStarted();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(urls[i], intent.getDataString());
        }
        // The register form also hides the branding, and its term link also uses the configured
        // url.
        click(login, R.id.register_button);
        assertEquals(View.GONE, login.findViewById(R.id.supported_by).getVisibility());
        click(login, R.id.agreement_term);
        assertEquals("https://toko.example/term", nextStarted().getDataString());
    }

    @Test
    public void forgotPasswordSendsTheEmailAndShowsTheAnswer() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        LoginActivity login = openLogin();
        click(login, R.id.login_forgot_password);
        ForgotAct forgot = open(ForgotAct.class);
        setText(forgot, R.id.forgot_email, "lain@example.com");
        click(forgot, R.id.forgot_button);
        // An unknown email keeps the forgot screen open with the server's message.
        waitForToast("Email tidak terdaftar");
        assertFalse(forgot.isFinishing());
        setText(forgot, R.id.forgot_email, "budi@example.com");
        click(forgot, R.id.forgot_button);
        waitForToast("Link ganti password telah dikirim ke budi@example.com");
        // A known email closes the screen and leaves a reset code on the server record.
        assertTrue(forgot.isFinishing());
        assertTrue(standIn.store.users.get("budi").has("reset_code"));
    }
}
