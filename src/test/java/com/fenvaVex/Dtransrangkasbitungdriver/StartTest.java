package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

public class StartTest extends AppTest {

    @Test
    public void loggedOutStartLoadsTheAppsSettingsAndOpensLogin() throws Exception {
        // Settings put on the seeded app record here are what app/view.php hands back, so every
        // assertion below checks that starting the app copied them into PrefManager.
        app.put("text_driver", "Ojek").put("driver_waiting_flag", 0).put("partner_all_flag", 1).put("login_type", 3);
        // One component of category 4 whose cta holds a single type-15 button; it is expected to
        // become the only view in cta_layout, read back as "[Cari]".
        standIn.store.components.put(APP_UID, new JSONArray().put(new JSONObject().put("seq", 0).put("category", 4)
                .put("cta", new JSONArray().put(new JSONObject().put("type", 15).put("label", "Cari")))));
        AppViewActivity main = startApp();
        open(LoginActivity.class);
        PrefManager prefManager = new PrefManager(main);
        assertEquals("Ojek", prefManager.getTextDriver());
        assertEquals(0, prefManager.getDriverWaitingFlag());
        assertEquals(1, prefManager.getPartnerAllFlag());
        assertEquals(3, prefManager.getLoginType());
        assertEquals("[Cari]", texts(main.findViewById(R.id.cta_layout)).toString());
    }

    @Test
    public void otherAppsSettingsAreStoredToo() throws Exception {
        // No component list is stored for APP_UID, so app/view.php answers with an empty array and
        // cta_layout must stay empty, as the last assertion checks.
        app.put("text_driver", "Kurir").put("driver_waiting_flag", 1).put("white_label_flag", 1);
        AppViewActivity main = startApp();
        open(LoginActivity.class);
        PrefManager prefManager = new PrefManager(main);
        assertEquals("Kurir", prefManager.getTextDriver());
        assertEquals(1, prefManager.getDriverWaitingFlag());
        assertEquals(1, prefManager.getWhiteLabelFlag());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.cta_layout)).getChildCount());
    }

    @Test
    public void unreadableColoursAndAnEmptyCtaComponentStillStartTheApp() throws Exception {
        // A JSON null colour and a colour name that is not a colour code ("putih") must not stop
        // the start. The preferences then fall back to black for the custom layout colour and
        // white for the font, as the assertions expect.
        app.put("layout_color_custom", JSONObject.NULL).put("layout_color_font", "putih");
        standIn.store.components.put(APP_UID, new JSONArray().put(new JSONObject().put("seq", 0).put("category", 4)
                .put("cta", JSONObject.NULL)));
        AppViewActivity main = startApp();
        open(LoginActivity.class);
        assertEquals(Color.BLACK, new PrefManager(main).getLayoutColorCustom());
        assertEquals(Color.WHITE, new PrefManager(main).getLayoutColorFont());
    }

    @Test
    public void appThatFailsToLoadOrIsLeftWhileLoadingOffersARetry() throws Exception {
        String url = Utility.URL_APP_VIEW;
        try {
            Utility.URL_APP_VIEW = url + "x";
            ActivityController<AppViewActivity> controller = Robolectric.buildActivity(AppViewActivity.class).setup();
            View retry = controller.get().findViewById(R.id.retry_button);
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            assertEquals(controller.get().getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
            standIn.route(url.substring(url.indexOf('/', 8) + 1) + "x", form -> StandIn.ok());
            retry.performClick();
            assertEquals(View.GONE, retry.getVisibility());
            waitFor(() -> retry.getVisibility() == View.VISIBLE);
            Utility.URL_APP_VIEW = url;
            // The retry click and the pause/stop both run while the test holds standIn.store's
            // monitor. Retry is then expected to be visible again, and after restart a further
            // retry must lead on to the login screen.
            synchronized (standIn.store) {
                retry.performClick();
                controller.pause().stop();
            }
            assertEquals(View.VISIBLE, retry.getVisibility());
            controller.restart().start().resume();
            retry.performClick();
            open(LoginActivity.class);
        } finally {
            Utility.URL_APP_VIEW = url;
        }
    }

    @Test
    public void loggedInStartShowsTheDriverScreen() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        // Logging in first leaves a session behind, so this fresh start is expected to show
        // DriverInfoFragment in the container instead of the login screen.
        loginThroughApp("budi", "rahasia");
        AppViewActivity main = startApp();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DriverInfoFragment);
        assertTrue(texts(main).contains(main.getString(R.string.app_name)));
    }

    @Test
    public void newLoginThroughTheAccountScreenReplacesThePreviousUsersMainScreen() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        // Sari's driver_status 2 and licence plate give the new main screen a value that only her
        // profile can produce, so the final wait proves the new session is shown.
        standIn.store.addUser("sari", "rahasia", "Sari", "sari@example.com", "0813").put("driver_status", 2)
                .put("driver_license_plate", "A 5678 DE");
        AppViewActivity main = loginThroughApp("budi", "rahasia");
        main.findViewById(R.id.account_button).performClick();
        Intent accountIntent = nextStarted();
        AccountActivity account = open(accountIntent, AccountActivity.class);
        waitFor(() -> texts(account).contains("budi@example.com"));
        account.findViewById(R.id.layout_logout).performClick();
        confirm();
        // The logout opens a login screen (the next started intent), and logging in there as sari
        // opens a new AppViewActivity.
        logIn(nextStarted(), "sari", "rahasia", account);
        AppViewActivity newMain = open(AppViewActivity.class);
        // Handing the account screen's result back to budi's main screen must make it finish,
        // leaving only the new main screen.
        returnResult(account, accountIntent, main);
        assertTrue(main.isFinishing());
        waitFor(() -> texts(newMain).contains("A 5678 DE"));
    }
}
