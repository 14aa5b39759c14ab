package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AcAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LgnAct;
import com.fenvaVex.Dtransrangkasbitungdriver.frg.driver.DriverInfoFragment;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void loggedOutStartLoadsTheAppsSettingsAndOpensLogin() throws Exception {
        app.put("text_driver", "Ojek").put("driver_waiting_flag", 0).put("partner_all_flag", 1).put("login_type", 3);
        standIn.store.components.put(APP_UID, new JSONArray().put(new JSONObject().put("seq", 0).put("category", 4)
                .put("cta", new JSONArray().put(new JSONObject().put("type", 15).put("label", "Cari")))));
        AppViewActivity main = startApp();
        open(LgnAct.class);
        PrefManager prefManager = new PrefManager(main);
        assertEquals("Ojek", prefManager.getTextDriver());
        assertEquals(0, prefManager.getDriverWaitingFlag());
        assertEquals(1, prefManager.getPartnerAllFlag());
        assertEquals(3, prefManager.getLoginType());
        assertEquals("[Cari]", texts(main.findViewById(R.id.cta_layout)).toString());
    }

    @Test
    public void otherAppsSettingsAreStoredToo() throws Exception {
        app.put("text_driver", "Kurir").put("driver_waiting_flag", 1).put("white_label_flag", 1);
        AppViewActivity main = startApp();
        open(LgnAct.class);
        PrefManager prefManager = new PrefManager(main);
        assertEquals("Kurir", prefManager.getTextDriver());
        assertEquals(1, prefManager.getDriverWaitingFlag());
        assertEquals(1, prefManager.getWhiteLabelFlag());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.cta_layout)).getChildCount());
    }

    @Test
    public void loggedInStartShowsTheDriverScreen() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        loginThroughApp("budi", "rahasia");
        AppViewActivity main = startApp();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DriverInfoFragment);
        assertTrue(texts(main).contains(main.getString(R.string.app_name)));
    }

    @Test
    public void newLoginThroughTheAccountScreenReplacesThePreviousUsersMainScreen() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        standIn.store.addUser("sari", "rahasia", "Sari", "sari@example.com", "0813").put("driver_status", 2)
                .put("driver_license_plate", "A 5678 DE");
        AppViewActivity main = loginThroughApp("budi", "rahasia");
        main.findViewById(R.id.account_button).performClick();
        Intent accountIntent = nextStarted();
        AcAct account = open(accountIntent, AcAct.class);
        waitFor(() -> texts(account).contains("budi@example.com"));
        account.findViewById(R.id.layout_logout).performClick();
        confirm();
        logIn(nextStarted(), "sari", "rahasia", account);
        AppViewActivity newMain = open(AppViewActivity.class);
        returnResult(account, accountIntent, main);
        assertTrue(main.isFinishing());
        waitFor(() -> texts(newMain).contains("A 5678 DE"));
    }
}
