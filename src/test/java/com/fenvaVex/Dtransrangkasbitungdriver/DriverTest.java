/*
 * Robolectric tests for the driver side of the app. Each test seeds users, orders and CTA
 * components into standIn.store, signs in through loginThroughApp, and works the driver screen's
 * tabs, switch and lists. It then checks both the rendered texts and the rows left in the store.
 * The helpers at the top build the seed rows and reach pages inside the driver fragment's pager,
 * which is how most tests get at the views. Two tests hold standIn.store's lock across a click or
 * setup and a stop, to check how a screen behaves once it is shown again.
 */
package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.driver.DriverInfoActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.driver.DriverRegisterActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ord.OrderDetailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.fenvaVex.Dtransrangkasbitungdriver.service.LocationService;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DriverTest extends AppTest {

    /**
     * Expected route text: the order's origin and destination addresses joined by an arrow, as
     * both the dashboard and the waiting rows are asserted to show it.
     */
    private static final String ROUTE = "Pasar Rangkasbitung → Stasiun Rangkasbitung";

    /**
     * Adds a user whom the tests treat as an accepted driver (driver_status 2; the refusal test
     * lowers it to 1), with plate and model. It returns the store's own row, so tests can later
     * read fields the app wrote into it, such as driver_order, lat and lng.
     */
    private JSONObject addDriver() throws Exception {
        return standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812").put("driver_status", 2)
                .put("driver_license_plate", "A 1234 BC").put("driver_model", "Honda Beat");
    }

    /**
     * Adds an order with a fixed customer, route and total. A null driver marks the order as
     * waiting: driver_waiting 1 and no driver name, which is what the waiting tab is asserted to
     * list. A set driver gives driver_waiting 0. driverStatus is the driver's progress on the
     * order: 1 in the dashboard test, where the detail then shows the arrival text, and 3 for the
     * orders the history tab lists.
     */
    private JSONObject addOrder(String id, String driver, int driverStatus) throws Exception {
        JSONObject row = new JSONObject().put("unique_id", id).put("customer_name", "Sari")
                .put("origin_address", "Pasar Rangkasbitung").put("destination_address", "Stasiun Rangkasbitung")
                .put("total", 15000).put("currency", "Rp").put("status", 2).put("driver_status", driverStatus)
                .put("driver_name", driver != null ? "Budi" : null).put("creation_date", "2024-05-01 10:00:00")
                .put("username", "sari").put("driver", driver).put("driver_waiting", driver == null ? 1 : 0);
        // JSONArray.put keeps the same object, so later put calls on the returned row change what
        // the app reads. The history test relies on this when it sets status 4.
        standIn.store.table("orders").put(row);
        return row;
    }

    /**
     * Registers a single component for APP_UID with category 4, whose only CTA has type 16. Tests
     * click the first child of cta_layout to follow it. That opens DriverRegisterActivity for a
     * user with no driver status, and DriverInfoActivity for an accepted driver.
     */
    private void addCta16() throws Exception {
        standIn.store.components.put(APP_UID, new JSONArray().put(new JSONObject().put("seq", 0).put("category", 4)
                .put("cta", new JSONArray().put(new JSONObject().put("type", 16).put("label", "Driver")))));
    }

    /** Selects the driver screen's tab and gives its page. */
    private static View tab(AppCompatActivity activity, int position) {
        // The driver fragment sits in R.id.container, and its pager pages are child fragments of
        // it. The tab is selected before the lookup, so the pager has moved to that page.
        Fragment driverInfo = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ((TabLayout) activity.findViewById(R.id.driver_info_tab)).getTabAt(position).select();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", which is
        // why the tag is built from R.id.driver_info_pager and the position.
        return driverInfo.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.driver_info_pager + ":" + position).getView();
    }

    /**
     * Returns the page's order_list once waitFor sees an adapter on it. The tests take the adapter
     * being set as the sign that the list's data has arrived.
     */
    private static ListView loadedList(View page) {
        ListView list = page.findViewById(R.id.order_list);
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds a fresh row view for the position with no convertView and returns its texts. The
     * assertions therefore read what the adapter binds, not what happens to be on screen.
     */
    private static List<String> row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void dashboardShowsPlateModelAndCurrentOrder() throws Exception {
        addDriver();
        // Two orders for this driver, one at progress 1 and one at progress 3. The dashboard is
        // expected to show the progress-1 order, JJ0000001, as the current one.
        addOrder("JJ0000001", "budi", 1);
        addOrder("JJ0000009", "budi", 3);
        View dashboard = tab(loginThroughApp("budi", "rahasia"), 0);
        // Waits on the plate, which comes with the driver's own data, before checking the status
        // text, model, current order id and ROUTE together.
        waitFor(() -> texts(dashboard).contains("A 1234 BC"));
        assertTrue(texts(dashboard).containsAll(Arrays.asList("Aktif", "Honda Beat", "JJ0000001", ROUTE)));
        // Clicking the current order layout is expected to open OrderDetailActivity for JJ0000001,
        // showing the progress-1 text for the driver.
        dashboard.findViewById(R.id.driver_current_order_layout).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        waitFor(() -> texts(detail).contains("JJ0000001"));
        assertTrue(texts(detail).contains("Budi tiba di lokasi asal"));
    }

    @Test
    public void takingOrdersIsSavedAndRunsTheLocationServiceUntilTurnedOff() throws Exception {
        JSONObject driver = addDriver();
        AppViewActivity main = loginThroughApp("budi", "rahasia");
        // The location permission is granted before the switch is clicked, because the steps after
        // the click are expected to start LocationService.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Switch takeOrders = tab(main, 0).findViewById(R.id.driver_order);
        waitFor(takeOrders::isEnabled);
        takeOrders.performClick();
        // The test waits both for driver_order on the store row to become 1 and for the switch to
        // be enabled again. Only then does it read the started service.
        waitFor(() -> driver.optInt("driver_order") == 1 && takeOrders.isEnabled());
        Intent service = shadowOf(main.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), service.getComponent().getClassName());

        // Robolectric records started services without running them. The captured Intent is
        // therefore replayed into a built LocationService to reach onStartCommand and its
        // foreground notification on the driver channel.
        LocationService running = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1).get();
        Notification onDuty = shadowOf(running).getLastForegroundNotification();
        assertEquals(Utility.CHANNEL_DRIVER_ID, onDuty.getChannelId());
        assertEquals(main.getString(R.string.app_name), shadowOf(onDuty).getContentTitle());
        assertNotNull(main.getSystemService(NotificationManager.class).getNotificationChannel(Utility.CHANNEL_DRIVER_ID));
        // A simulated GPS fix at -6.36, 106.25 is expected to be sent on and land in the driver
        // row's lat and lng.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-6.36);
        location.setLongitude(106.25);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitFor(() -> driver.optDouble("lat") == -6.36);
        assertEquals(106.25, driver.optDouble("lng"), 0);

        // The second click turns taking orders off. driver_order goes back to 0 and
        // LocationService is stopped.
        takeOrders.performClick();
        waitFor(() -> driver.optInt("driver_order") == 0 && takeOrders.isEnabled());
        assertEquals(LocationService.class.getName(),
                shadowOf(main.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void takingOrdersIsRefusedUntilTheDriverIsAccepted() throws Exception {
        // driver_status 1 is the not-yet-accepted state. The dashboard shows the waiting-approval
        // text, and the click is refused with a toast, leaving the switch unchecked, driver_order
        // at 0 and no service started.
        JSONObject driver = addDriver().put("driver_status", 1);
        AppViewActivity main = loginThroughApp("budi", "rahasia");
        View dashboard = tab(main, 0);
        Switch takeOrders = dashboard.findViewById(R.id.driver_order);
        waitFor(takeOrders::isEnabled);
        assertTrue(texts(dashboard).contains("Menunggu persetujuan"));
        takeOrders.performClick();
        waitFor(() -> "Anda belum terdaftar sebagai driver".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(takeOrders.isChecked());
        assertEquals(0, driver.optInt("driver_order"));
        assertNull(shadowOf(main.getApplication()).getNextStartedService());
    }

    @Test
    public void waitingTabListsTheOrdersWaitingForDrivers() throws Exception {
        addDriver();
        addOrder("JJ0000002", null, 0);
        addOrder("JJ0000003", null, 0);
        addOrder("JJ0000004", "andi", 0);
        // Only orders without a driver are listed, so JJ0000004 drops out and two rows remain, in
        // insertion order. The total shows as currency plus a comma-grouped number, e.g. 15000 ->
        // "Rp 15,000".
        ListView list = loadedList(tab(loginThroughApp("budi", "rahasia"), 1));
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(row(list, 0).containsAll(Arrays.asList("JJ0000002", "Sari", ROUTE, "Rp 15,000")));
        assertEquals("JJ0000003", row(list, 1).get(0));

        // A row view built by the adapter handles the click itself and opens the detail for that
        // row's order.
        list.getAdapter().getView(0, null, list).performClick();
        OrderDetailActivity detail = open(OrderDetailActivity.class);
        waitFor(() -> texts(detail).contains("JJ0000002"));
        assertTrue(texts(detail).contains("Rp 15,000"));
    }

    @Test
    public void waitingTabWithoutOrdersSaysSoWithTheDriverWording() throws Exception {
        // text_driver on the app row replaces the driver word in the empty-list message, so "Ojek"
        // ends the text.
        app.put("text_driver", "Ojek");
        addDriver();
        TextView noOrder = tab(loginThroughApp("budi", "rahasia"), 1).findViewById(R.id.no_order);
        waitFor(() -> noOrder.getVisibility() == View.VISIBLE);
        assertEquals("Belum ada order untuk Ojek", noOrder.getText().toString());
    }

    @Test
    public void waitingTabIsAbsentWhenTheAppsFlagIsOff() throws Exception {
        // With driver_waiting_flag set to 0, only the info and history tabs are in the strip, so
        // there is no waiting tab at all.
        app.put("driver_waiting_flag", 0);
        addDriver();
        AppViewActivity main = loginThroughApp("budi", "rahasia");
        assertEquals(Arrays.asList("Informasi", "Riwayat"), texts(main.findViewById(R.id.driver_info_tab)));
    }

    @Test
    public void historyListsFinishedOrdersAndATapOpensTheDetailThenReloads() throws Exception {
        addDriver();
        // The history tab lists this driver's orders at progress 3. JJ0000006 (progress 1) and
        // JJ0000007 (another driver) are left out, which gives a count of 1.
        addOrder("JJ0000005", "budi", 3).put("status", 4);
        addOrder("JJ0000006", "budi", 1);
        addOrder("JJ0000007", "andi", 3);
        AppViewActivity main = loginThroughApp("budi", "rahasia");
        ListView list = loadedList(tab(main, 2));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).containsAll(Arrays.asList("JJ0000005", "Budi telah menyelesaikan pesanan")));

        row.performClick();
        // The started Intent is kept so it can be handed back through returnResult, and the caller
        // can then react to the detail's result.
        Intent intent = nextStarted();
        OrderDetailActivity detail = open(intent, OrderDetailActivity.class);
        waitFor(() -> texts(detail).contains("Pesanan diterima"));
        assertTrue(texts(detail).containsAll(Arrays.asList("JJ0000005", "Pesanan sudah diterima.", "Rp 15,000",
                "Budi telah menyelesaikan pesanan")));

        // A second progress-3 order is added while the detail is open. The list reaching 2 after
        // returnResult shows that the history tab reloads from the store on return.
        addOrder("JJ0000008", "budi", 3);
        detail.finish();
        returnResult(detail, intent, main);
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void registeringAsDriverThroughCta16SendsPlateModelAndTypes() throws Exception {
        // A plain user with no driver status. The CTA leads this user to the register screen, and
        // driver_status reads 0 until registration goes through.
        JSONObject user = standIn.store.addUser("sari", "rahasia", "Sari", "sari@example.com", "0813");
        addCta16();
        AppViewActivity main = loginThroughApp("sari", "rahasia");
        ((ViewGroup) main.findViewById(R.id.cta_layout)).getChildAt(0).performClick();
        DriverRegisterActivity register = open(DriverRegisterActivity.class);
        setText(register, R.id.driver_model, "Yamaha Mio");
        // The types field opens a dialog with two entries. Clicking both and confirming shows
        // their labels joined by ", ", and they are saved as the indices [0,1].
        register.findViewById(R.id.driver_types).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.dialog_list);
        waitFor(() -> types.getChildCount() == 2);
        types.getChildAt(0).performClick();
        types.getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        TextView chosen = register.findViewById(R.id.driver_types);
        waitFor(() -> chosen.getText().toString().equals("Motor, Mobil"));

        // The first submit has no plate and is refused by the form, so driver_status on the row is
        // still 0.
        register.findViewById(R.id.driver_register_button).performClick();
        waitFor(() -> "Plat nomor harus diisi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user.optInt("driver_status"));

        setText(register, R.id.driver_license_plate, "A 5678 DE");
        register.findViewById(R.id.driver_register_button).performClick();
        // After a valid submit the screen finishes. The row then holds driver_status 1 (waiting
        // for approval), the plate, the model and the chosen type indices.
        waitFor(register::isFinishing);
        assertEquals(1, user.getInt("driver_status"));
        assertEquals("A 5678 DE", user.getString("driver_license_plate"));
        assertEquals("Yamaha Mio", user.getString("driver_model"));
        assertEquals("[0,1]", user.getJSONArray("types").toString());
    }

    @Test
    public void driverRegisterKeepsItsTypesDialogOverRotationAndItsButtonAfterLeavingMidRequest() throws Exception {
        standIn.store.addUser("sari", "rahasia", "Sari", "sari@example.com", "0813");
        loginThroughApp("sari", "rahasia");
        ActivityController<DriverRegisterActivity> register = Robolectric.buildActivity(DriverRegisterActivity.class).setup();
        register.get().findViewById(R.id.driver_types).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        RecyclerView before = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        waitFor(() -> before.getChildCount() == 2);
        // One type is picked before the recreate. The dialog must come back holding that pick, so
        // that picking the second entry yields both labels.
        before.getChildAt(0).performClick();
        // recreate destroys the activity and builds a new instance, as a rotation does. The new
        // instance is expected to show the dialog and the earlier pick again.
        register.recreate();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView types = dialog.findViewById(R.id.dialog_list);
        waitFor(() -> types.getChildCount() == 2);
        types.getChildAt(1).performClick();
        dialog.findViewById(R.id.dialog_ok).performClick();
        TextView chosen = register.get().findViewById(R.id.driver_types);
        waitFor(() -> chosen.getText().toString().equals("Motor, Mobil"));

        View button = register.get().findViewById(R.id.driver_register_button);
        synchronized (standIn.store) { // the stand-in answers only once the screen has stopped
            button.performClick();
            // The button is disabled while the request is pending. After restart and resume it
            // must be enabled again, even though the answer arrived while the screen was stopped.
            assertFalse(button.isEnabled());
            register.pause().stop();
        }
        register.restart().resume();
        assertTrue(button.isEnabled());
    }

    @Test
    public void orderDetailLeftDuringItsLoadLoadsWhenShownAgain() throws Exception {
        addDriver();
        addOrder("JJ0000001", "budi", 1);
        loginThroughApp("budi", "rahasia");
        ActivityController<OrderDetailActivity> detail;
        synchronized (standIn.store) { // the stand-in answers only once the screen has stopped
            // Setup and stop happen inside the lock, so the detail's load cannot finish while the
            // screen is shown. Restarting and resuming must still end with the order's data on
            // screen.
            detail = Robolectric.buildActivity(OrderDetailActivity.class,
                    new Intent().putExtra(Utility.EXTRA_SELECTED_ORDER_ID, "JJ0000001")).setup().pause().stop();
        }
        detail.restart().resume();
        waitFor(() -> texts(detail.get()).contains("JJ0000001"));
    }

    @Test
    public void cta16OpensTheDriverScreenForAnAcceptedDriver() throws Exception {
        // For an accepted driver the same type-16 CTA opens DriverInfoActivity, whose toolbar
        // title is the app name.
        addDriver();
        addCta16();
        AppViewActivity main = loginThroughApp("budi", "rahasia");
        ((ViewGroup) main.findViewById(R.id.cta_layout)).getChildAt(0).performClick();
        DriverInfoActivity driverInfo = open(DriverInfoActivity.class);
        waitFor(() -> texts(tab(driverInfo, 0)).contains("A 1234 BC"));
        assertEquals(main.getString(R.string.app_name),
                ((TextView) driverInfo.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
