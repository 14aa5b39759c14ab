/*
 * Covers the address and password forms of the settings screen and the separate buyer address
 * screen, through the app's own screens and the local server's store. fillStore seeds one user and
 * a two-branch region tree: province 6 with city 151 and district 2096, and province 9 with city
 * 23 and district 300. openSettings logs in and reaches settings through the account screen, pick
 * opens a field's list and taps a row by its text, and region reads back the three names shown.
 * Saves are checked on the server record, whose shipment and address entries hold the picked ids.
 */
package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountSettingAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.usr.AddressUpdActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.PrefManager;

import java.util.Arrays;
import java.util.List;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddressTest extends AppTest {

    /**
     * Kept so that settingsAgain can reopen settings from the same account screen.
     */
    private AccountActivity account;

    @Before
    public void fillStore() throws Exception {
        standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
        // Province ids link to cities and city ids link to districts; each picker lists only the
        // children of the previous pick.
        standIn.store.table("provinces").put(new JSONObject().put("province_id", 6).put("province", "DKI Jakarta"))
                .put(new JSONObject().put("province_id", 9).put("province", "Jawa Barat"));
        standIn.store.table("cities")
                .put(new JSONObject().put("city_id", 151).put("city_name", "Jakarta Barat").put("type", "Kota").put("province_id", 6))
                .put(new JSONObject().put("city_id", 23).put("city_name", "Bandung").put("type", "Kota").put("province_id", 9));
        standIn.store.table("districts")
                .put(new JSONObject().put("subdistrict_id", 2096).put("subdistrict_name", "Cengkareng").put("city_id", 151))
                .put(new JSONObject().put("subdistrict_id", 300).put("subdistrict_name", "Coblong").put("city_id", 23));
    }

    /** The app's start, log in, the account screen, its settings entry. */
    private AccountSettingAct openSettings() {
        loginThroughApp("budi", "rahasia").findViewById(R.id.account_button).performClick();
        account = open(AccountActivity.class);
        // The name appearing shows the profile load has finished before the settings entry is
        // pressed.
        waitFor(() -> texts(account).contains("Budi"));
        return settingsAgain();
    }

    private AccountSettingAct settingsAgain() {
        account.findViewById(R.id.layout_setting).performClick();
        AccountSettingAct settings = open(AccountSettingAct.class);
        // Tests type and pick only after the screen has its address object.
        waitFor(() -> settings.getAddress() != null);
        return settings;
    }

    /** Opens the picker of the field and taps the row with the name. */
    private static void pick(Activity screen, int field, String name) {
        screen.findViewById(field).performClick();
        // The list view appears only after the click and its rows arrive from the server, so both
        // conditions are awaited.
        waitFor(() -> screen.findViewById(R.id.list) != null && ((ListView) screen.findViewById(R.id.list)).getCount() > 0);
        ListView list = screen.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched on their full text; city rows join type and name, so city 151 is
            // listed as "Kota Jakarta Barat".
            if (list.getItemAtPosition(i).equals(name)) {
                // The row's view is built from the adapter so the click listener receives a real
                // view; the position doubles as the id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        // Fails with the row count when the name is not listed, for example when the previous pick
        // loaded no children.
        throw new AssertionError(name + " not in " + list.getCount());
    }

    /** The province, city and district shown. */
    private static String region(Activity screen) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.address_province, R.id.address_city, R.id.address_district}) {
            // Each name is prefixed by '|', so empty city and district give "|Jawa Barat||".
            shown.append('|').append(((TextView) screen.findViewById(id)).getText());
        }
        return shown.toString();
    }

    @Test
    public void shipmentAddressIsPickedAndSaved() throws Exception {
        AccountSettingAct settings = openSettings();
        setText(settings, R.id.address_address, "Jl. Daan Mogot 1");
        setText(settings, R.id.address_bank_account_number, "1234567");
        pick(settings, R.id.address_province, "DKI Jakarta");
        pick(settings, R.id.address_city, "Kota Jakarta Barat");
        pick(settings, R.id.address_district, "Cengkareng");
        List<String> shown = texts(settings);
        // The settings title and the user's name and phone are shown next to the typed address and
        // the three picks.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(settings.getString(R.string.setting),
                "Budi", "0812", "Jl. Daan Mogot 1", "DKI Jakarta", "Kota Jakarta Barat", "Cengkareng")));

        settings.findViewById(R.id.address_save).performClick();
        waitFor(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        JSONObject shipment = standIn.store.users.get("budi").getJSONObject("shipment");
        // The server stores ids rather than names: the picks DKI Jakarta, Kota Jakarta Barat and
        // Cengkareng save as 6, 151 and 2096.
        assertEquals("Budi|Jl. Daan Mogot 1|0812|6|151|2096|1234567", String.join("|", shipment.getString("full_name"),
                shipment.getString("address"), shipment.getString("phone_number"), shipment.getString("province"),
                shipment.getString("city"), shipment.getString("district"), shipment.getString("bank_account_number")));
    }

    @Test
    public void anotherProvinceClearsCityAndDistrictSoTheSaveIsRefused() throws Exception {
        // A complete saved shipment, so the screen opens with all three region names filled.
        standIn.store.users.get("budi").put("shipment", new JSONObject().put("full_name", "Budi").put("address", "Jl. A")
                .put("phone_number", "0812").put("province", 6).put("province_name", "DKI Jakarta").put("city", 151)
                .put("city_name", "Kota Jakarta Barat").put("district", 2096).put("district_name", "Cengkareng"));
        openSettings().finish();
        AccountSettingAct settings = settingsAgain();
        // The second settings screen shows the stored shipment's names.
        assertEquals("|DKI Jakarta|Kota Jakarta Barat|Cengkareng", region(settings));

        pick(settings, R.id.address_province, "Jawa Barat");
        // Choosing another province empties the city and the district, because they belonged to
        // the old province.
        assertEquals("|Jawa Barat||", region(settings));
        // The save must be refused with the pick-all-three message while city and district are
        // empty.
        settings.findViewById(R.id.address_save).performClick();
        waitFor(() -> "Pilih provinsi, kota dan kecamatan".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());
        // The refused save left the stored district untouched.
        assertEquals(2096, standIn.store.users.get("budi").getJSONObject("shipment").getInt("district"));
    }

    @Test
    public void changedPasswordLogsIn() {
        AccountSettingAct settings = openSettings();
        ((TabLayout) settings.findViewById(R.id.account_setting_tab)).getTabAt(1).select();
        setText(settings, R.id.password_old, "rahasia");
        setText(settings, R.id.password_new, "baru123");
        setText(settings, R.id.password_confirm, "baru123");
        settings.findViewById(R.id.password_save).performClick();
        waitFor(settings::isFinishing);
        assertEquals("Password berhasil diubah", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Logging out and in again with the new password proves the server changed it, not just
        // the form.
        new PrefManager(settings).setLogout();
        loginThroughApp("budi", "baru123");
    }

    @Test
    public void wrongOldPasswordOrRepeatShowsTheServersMessage() throws Exception {
        AccountSettingAct settings = openSettings();
        // A wrong old password brings the server's message.
        setText(settings, R.id.password_old, "salah");
        setText(settings, R.id.password_new, "baru123");
        setText(settings, R.id.password_confirm, "baru123");
        settings.findViewById(R.id.password_save).performClick();
        waitFor(() -> "Password lama salah".equals(ShadowToast.getTextOfLatestToast()));

        setText(settings, R.id.password_old, "rahasia");
        // A confirmation that differs from the new password brings a different message.
        setText(settings, R.id.password_confirm, "baru124");
        settings.findViewById(R.id.password_save).performClick();
        waitFor(() -> "Ulangi password baru dengan benar".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());
        // Neither attempt changed the stored password.
        assertEquals("rahasia", standIn.store.users.get("budi").getString("password"));
    }

    @Test
    public void buyersAddressIsPickedAndSavedOnTheAddressScreen() throws Exception {
        // The address screen is opened with an intent built on the main screen rather than one the
        // app started.
        AddressUpdActivity screen = open(new Intent(loginThroughApp("budi", "rahasia"), AddressUpdActivity.class),
                AddressUpdActivity.class);
        waitFor(() -> screen.getAddress() != null);
        // The bank account row belongs only to the settings form and is hidden here.
        assertEquals(View.GONE, screen.findViewById(R.id.address_bank_layout).getVisibility());
        setText(screen, R.id.address_address, "Jl. Dago 2");
        pick(screen, R.id.address_province, "Jawa Barat");
        pick(screen, R.id.address_city, "Kota Bandung");
        pick(screen, R.id.address_district, "Coblong");
        assertTrue(texts(screen).containsAll(Arrays.asList(screen.getString(R.string.menu_tab_account_setting_shipment),
                "Jl. Dago 2", "Jawa Barat", "Kota Bandung", "Coblong")));

        screen.findViewById(R.id.address_save).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        JSONObject user = standIn.store.users.get("budi");
        // This screen saves to the address entry with names kept, here the district name Coblong.
        assertEquals("Jl. Dago 2|Coblong", user.getJSONObject("address").getString("address") + "|"
                + user.getJSONObject("address").getString("district_name"));
        // The shipment entry stays absent, so the two screens write separate records.
        assertNull(user.opt("shipment"));
    }
}
