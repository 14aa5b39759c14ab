/*
 * Robolectric tests that drive the main screen's call-to-action buttons and check what each button
 * type starts, shows or writes. Each test first seeds the standIn store (users, items, carts,
 * messages and the component list under APP_UID), then opens the screen, usually logged in as budi
 * through main(). It clicks a button by its label and asserts on one or more of these: the next
 * started intent, a dialog fragment found by tag, the latest toast, list rows, or rows written to
 * the store. Seeding must come before the screen is opened, because the components and data are
 * put into the store ahead of the screen that shows them.
 */
package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.AppViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ap.SearchAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.aut.LoginActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.cart.CartHeaderAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.form.FormViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.item.ItemViewActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.main.NearMeAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.msg.MessageConversationActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ord.OrderDetailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.usr.AddressUpdActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Builds on AppTest, which supplies the standIn store, app, APP_UID and the waitFor, nextStarted,
 * open, texts, logIn, startApp, setText and confirm helpers used below.
 */
public class CtaTest extends AppTest {

    /**
     * The user row returned by addUser. Tests put balance_total on this object, then read
     * balance_total and partner_status back from it to check what the screen changed.
     */
    private JSONObject budi;

    /**
     * Runs before every test, so each one starts with user budi (password rahasia, name Budi).
     * That username is asserted on orders and carts, and the name appears on sent messages.
     */
    @Before
    public void addUser() throws Exception {
        budi = standIn.store.addUser("budi", "rahasia", "Budi", "budi@example.com", "0812");
    }

    /**
     * Builds one button entry; type selects the behaviour under test (0 to 18 here). With the
     * org.json used here, putting a null value removes the key, so cta(8, "Isi Saldo", null) has
     * no value key at all.
     */
    private static JSONObject cta(int type, String label, String value) throws Exception {
        return new JSONObject().put("type", type).put("label", label).put("value", value);
    }

    /**
     * Item rows share this shape; with currency Rp, the screens tested below show a price of 50000
     * as "Rp 50,000".
     */
    private static JSONObject item(String viewUid, String title, long price) throws Exception {
        return new JSONObject().put("view_uid", viewUid).put("title", title).put("price", price).put("currency", "Rp");
    }

    /**
     * Replaces the component list for APP_UID with a single component (seq 0, category 4) whose
     * cta array holds the given entries in argument order.
     */
    private void components(JSONObject... ctas) throws Exception {
        standIn.store.components.put(APP_UID, new JSONArray().put(new JSONObject().put("seq", 0).put("category", 4)
                .put("cta", new JSONArray(Arrays.asList(ctas)))));
    }

    /** The main screen, budi logged in, showing the buttons. */
    private AppViewActivity main(JSONObject... ctas) throws Exception {
        // Components go into the store before logging in, so they are already present when the
        // screen returned by loginThroughApp is used.
        components(ctas);
        return loginThroughApp("budi", "rahasia");
    }

    /**
     * Returns after clicking the first child of cta_layout whose text equals the label exactly, so
     * with duplicate labels only the first is clicked. Every child is cast to TextView. An
     * AssertionError naming the label is thrown when nothing matches.
     */
    private static void click(Activity main, String label) {
        ViewGroup ctaLayout = main.findViewById(R.id.cta_layout);
        for (int i = 0; i < ctaLayout.getChildCount(); i++) {
            if (((TextView) ctaLayout.getChildAt(i)).getText().toString().equals(label)) {
                ctaLayout.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /**
     * Waits until the fragment with this tag exists and has created its view, since it can be
     * added before its view is built. Returns that view.
     */
    private static View dialog(AppCompatActivity activity, String tag) {
        FragmentManager fragments = activity.getSupportFragmentManager();
        waitFor(() -> fragments.findFragmentByTag(tag) != null && fragments.findFragmentByTag(tag).getView() != null);
        return fragments.findFragmentByTag(tag).getView();
    }

    /**
     * Sets the text directly on the view found by id, without key events; the view must be a
     * TextView.
     */
    private static void type(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    /**
     * Only the latest toast is compared, so a later toast with other text replaces the one being
     * waited for.
     */
    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The first line of each row of the list, once it has rows. */
    private static List<String> rows(ListView list, int count) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString().split("\n")[0].trim());
        }
        return rows;
    }

    /**
     * Consumes the next started intent and compares its action and its data URI as a string.
     */
    private static void assertStarted(String action, String data) {
        Intent intent = nextStarted();
        assertEquals(action, intent.getAction());
        assertEquals(data, intent.getDataString());
    }

    /**
     * Waits for the next activity started for result and checks its target class and request code;
     * each call consumes one such start.
     */
    private static void assertStartedForResult(Activity activity, Class<?> started, int requestCode) {
        // A one-element array lets the lambda store what it polled, since a lambda can only
        // capture effectively final locals.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        assertEquals(started.getName(), next[0].intent.getComponent().getClassName());
        assertEquals(requestCode, next[0].requestCode);
    }

    @Test
    public void outsideAppsOpenByTheirIntents() throws Exception {
        // Covers types 0 to 7; type 7 appears twice, once with a valid URL and once with text that
        // is not a URL.
        AppViewActivity main = main(cta(0, "WA", "62812"), cta(1, "LINE", "tokoku"), cta(2, "Telepon", "0812"),
                cta(3, "Email", "cs@toko.id").put("description", "Tanya"), cta(4, "FB", "tokoku"),
                cta(5, "Twitter", "tokoku"), cta(6, "IG", "tokoku"), cta(7, "Web", "https://toko.id"),
                cta(7, "Salah", "bukan url"));
        // Registers an activity in package com.whatsapp for the WhatsApp view intent, so a
        // package-manager query for that intent resolves when the WA button is clicked.
        ResolveInfo whatsApp = new ResolveInfo();
        whatsApp.activityInfo = new ActivityInfo();
        whatsApp.activityInfo.packageName = "com.whatsapp";
        whatsApp.activityInfo.name = "com.whatsapp.Main";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://api.whatsapp.com/send?phone=62812")).setPackage("com.whatsapp"), whatsApp);
        click(main, "WA");
        assertStarted(Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=62812");
        click(main, "LINE");
        assertStarted(Intent.ACTION_VIEW, "line://ti/p/~tokoku");
        click(main, "Telepon");
        assertStarted(Intent.ACTION_DIAL, "tel:0812");
        // Email goes through a chooser that wraps a SENDTO intent. The @ of the address is
        // percent-encoded as %40, and the description becomes the subject.
        click(main, "Email");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:cs%40toko.id?subject=Tanya", email.getDataString());
        click(main, "FB");
        assertStarted(Intent.ACTION_VIEW, "https://www.facebook.com/tokoku");
        click(main, "Twitter");
        assertStarted(Intent.ACTION_VIEW, "https://twitter.com/tokoku");
        // Instagram gets an intent aimed at the com.instagram.android package, with the _u path
        // before the account name.
        click(main, "IG");
        Intent instagram = nextStarted();
        assertEquals("com.instagram.android", instagram.getPackage());
        assertEquals("http://instagram.com/_u/tokoku", instagram.getDataString());
        click(main, "Web");
        assertStarted(Intent.ACTION_VIEW, "https://toko.id");
        // The value "bukan url" on type 7 yields the wrong_url_format toast, and no further
        // activity is started on the application.
        click(main, "Salah");
        assertEquals(main.getString(R.string.wrong_url_format), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The next intent must open OrderDetailActivity. The order id in its extra is looked up in the
     * orders table, whose row must have this total and username budi. The row is returned for
     * further checks.
     */
    private JSONObject assertOrderOpened(long total) throws Exception {
        Intent intent = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        JSONObject order = standIn.store.row("orders", "unique_id", intent.getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID));
        assertEquals(total, order.getLong("total"));
        assertEquals("budi", order.getString("username"));
        return order;
    }

    @Test
    public void topUpAndWithdrawCreateAnOrderAndOpenIt() throws Exception {
        // With 100000, a top-up of 50000 leaves the balance at 100000, while a withdrawal of 40000
        // leaves 60000. The withdrawal is taken from the balance at submit; the top-up is not.
        budi.put("balance_total", 100000);
        AppViewActivity main = main(cta(8, "Isi Saldo", null), cta(9, "Tarik Saldo", null));
        click(main, "Isi Saldo");
        View topup = dialog(main, "balance_topup");
        // The note field is hidden for a top-up but filled in for a withdrawal.
        assertEquals(View.GONE, topup.findViewById(R.id.dialog_withdraw_note_value).getVisibility());
        type(topup, R.id.dialog_withdraw_type_value, "50000");
        topup.findViewById(R.id.dialog_withdraw_submit).performClick();
        assertEquals("topup", assertOrderOpened(50000).getString("type"));
        assertEquals(100000, budi.getLong("balance_total"));

        click(main, "Tarik Saldo");
        View withdraw = dialog(main, "balance_withdraw");
        type(withdraw, R.id.dialog_withdraw_type_value, "40000");
        type(withdraw, R.id.dialog_withdraw_note_value, "BRI 123");
        withdraw.findViewById(R.id.dialog_withdraw_submit).performClick();
        assertEquals("BRI 123", assertOrderOpened(40000).getString("note"));
        assertEquals(60000, budi.getLong("balance_total"));
    }

    @Test
    public void withdrawalAboveTheBalanceOrWithoutNoteIsRefused() throws Exception {
        // 50000 is above the 30000 balance, so the balance toast comes first. After that, 10000
        // with an empty note fails on the note. Neither attempt writes an order or changes the
        // balance.
        budi.put("balance_total", 30000);
        AppViewActivity main = main(cta(9, "Tarik Saldo", null));
        click(main, "Tarik Saldo");
        View withdraw = dialog(main, "balance_withdraw");
        type(withdraw, R.id.dialog_withdraw_type_value, "50000");
        type(withdraw, R.id.dialog_withdraw_note_value, "BRI 123");
        withdraw.findViewById(R.id.dialog_withdraw_submit).performClick();
        waitForToast("Saldo tidak cukup");
        type(withdraw, R.id.dialog_withdraw_type_value, "10000");
        type(withdraw, R.id.dialog_withdraw_note_value, "");
        withdraw.findViewById(R.id.dialog_withdraw_submit).performClick();
        waitForToast(main.getString(R.string.dialog_balance_withdraw_note_error));
        assertEquals(0, standIn.store.table("orders").length());
        assertEquals(30000, budi.getLong("balance_total"));
    }

    @Test
    public void withdrawDialogStillWorksAfterTheScreenIsRecreated() throws Exception {
        budi.put("balance_total", 100000);
        components(cta(9, "Tarik Saldo", null));
        // The controller is built directly instead of through main(), so that recreate() can be
        // called on it. logIn completes the login the screen starts, and the container fragment
        // must exist before the buttons are clicked.
        ActivityController<AppViewActivity> controller = Robolectric.buildActivity(AppViewActivity.class).setup();
        logIn(nextStarted(), "budi", "rahasia", controller.get());
        waitFor(() -> controller.get().getSupportFragmentManager().findFragmentById(R.id.container) != null);
        click(controller.get(), "Tarik Saldo");
        dialog(controller.get(), "balance_withdraw");
        // After recreate, controller.get() returns the new activity. The restored dialog still
        // shows the balance as "Rp 100,000" and still submits an order.
        controller.recreate();
        View withdraw = dialog(controller.get(), "balance_withdraw");
        assertTrue(texts(withdraw).contains("Rp 100,000"));
        type(withdraw, R.id.dialog_withdraw_type_value, "40000");
        type(withdraw, R.id.dialog_withdraw_note_value, "BRI 123");
        withdraw.findViewById(R.id.dialog_withdraw_submit).performClick();
        assertOrderOpened(40000);
    }

    /**
     * Opens the item through type 11 with value "list~" plus the item's view_uid. The item counts
     * as loaded once its price text is not empty.
     */
    private ItemViewActivity openItem(String viewUid) throws Exception {
        AppViewActivity main = main(cta(11, "Lihat", "list~" + viewUid));
        click(main, "Lihat");
        ItemViewActivity itemView = open(ItemViewActivity.class);
        waitFor(() -> !((TextView) itemView.findViewById(R.id.item_price)).getText().toString().isEmpty());
        return itemView;
    }

    /**
     * Usable only for items whose variants are Merah then Biru, since the list is asserted to hold
     * exactly those two. The row at index variant is clicked before buy_button. The variant dialog
     * must be gone by the time buy_success shows.
     */
    private static View buy(ItemViewActivity itemView, int variant) {
        itemView.findViewById(R.id.item_buy).performClick();
        View variants = dialog(itemView, "product_variant");
        ListView list = variants.findViewById(R.id.variant_list);
        assertEquals(Arrays.asList("Merah", "Biru"), rows(list, 2));
        list.getAdapter().getView(variant, null, list).performClick();
        variants.findViewById(R.id.buy_button).performClick();
        View success = dialog(itemView, "buy_success");
        assertNull(itemView.getSupportFragmentManager().findFragmentByTag("product_variant"));
        return success;
    }

    @Test
    public void itemIsShownAndAVariantIsBoughtThenTheCartOpens() throws Exception {
        // Kaos has two variants: merah at 50000 and biru at 55000.
        standIn.store.table("items").put(item("kaos", "Kaos", 50000).put("variants", new JSONArray()
                .put(item("merah", "Merah", 50000)).put(item("biru", "Biru", 55000))));
        ItemViewActivity itemView = openItem("kaos");
        assertTrue(texts(itemView).containsAll(Arrays.asList("Kaos", "Rp 50,000", itemView.getString(R.string.buy))));

        // The first purchase picks index 1 (Biru) and continues shopping. The wait for an empty
        // fragment list keeps the next dialog() call from finding this buy_success again.
        buy(itemView, 1).findViewById(R.id.dialog_continue).performClick();
        waitFor(() -> itemView.getSupportFragmentManager().getFragments().isEmpty());
        // The second purchase picks index 0 (Merah) and goes to the cart.
        buy(itemView, 0).findViewById(R.id.dialog_cart).performClick();
        assertEquals(CartHeaderAct.class.getName(), nextStarted().getComponent().getClassName());
        // Cart rows follow purchase order: biru first, then merah.
        JSONArray carts = standIn.store.table("carts");
        assertEquals("biru", carts.getJSONObject(0).getString("variant"));
        assertEquals("merah", carts.getJSONObject(1).getString("variant"));
        assertEquals("budi", carts.getJSONObject(1).getString("username"));
    }

    @Test
    public void productWithoutVariantsIsBoughtAndListedInTheCart() throws Exception {
        standIn.store.table("items").put(item("topi", "Topi", 25000));
        ItemViewActivity itemView = openItem("topi");
        itemView.findViewById(R.id.item_buy).performClick();
        // Even without variants, the product_variant dialog appears and its buy button completes
        // the purchase.
        dialog(itemView, "product_variant").findViewById(R.id.buy_button).performClick();
        dialog(itemView, "buy_success").findViewById(R.id.dialog_cart).performClick();
        ListView list = open(CartHeaderAct.class).findViewById(R.id.item_list);
        // The cart list holds two rows for the one item. Row 1 is checked in full, including the
        // four-space indentation on both lines.
        rows(list, 2);
        assertEquals("    Topi\n    Rp 25,000", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
    }

    @Test
    public void courierItemsNoteForTheDriverIsEditedThroughTheDialog() throws Exception {
        // text_driver supplies the word in the note hint: "Ojek" gives "Catatan untuk Ojek".
        app.put("text_driver", "Ojek");
        // courrier_flag 1 hides the buy button and shows the note field instead.
        standIn.store.table("items").put(item("antar", "Antar Barang", 10000).put("courrier_flag", 1));
        ItemViewActivity itemView = openItem("antar");
        assertEquals(View.GONE, itemView.findViewById(R.id.item_buy).getVisibility());
        waitFor(() -> itemView.findViewById(R.id.note_text) != null);
        TextView note = itemView.findViewById(R.id.note_text);
        assertEquals("Catatan untuk Ojek", note.getHint().toString());
        note.performClick();
        View input = dialog(itemView, "input_note");
        type(input, R.id.dialog_content, "Pagar hijau");
        input.findViewById(R.id.dialog_ok).performClick();
        assertEquals("Pagar hijau", note.getText().toString());
        // The dialog must be gone before the second click, so dialog() finds the new one. That new
        // dialog opens pre-filled with the saved note.
        waitFor(() -> itemView.getSupportFragmentManager().findFragmentByTag("input_note") == null);
        note.performClick();
        assertEquals("Pagar hijau", ((TextView) dialog(itemView, "input_note").findViewById(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void searchListsTheResultsInEachTabsOrder() throws Exception {
        // Three items match "kaos" and Sepatu D does not. The expected tab orders below come from
        // these values.
        JSONArray items = standIn.store.table("items");
        items.put(item("a", "Kaos A", 30000).put("sold", 5).put("creation_date", "2024-01-03 10:00:00"));
        items.put(item("b", "Kaos B", 10000).put("sold", 9).put("creation_date", "2024-01-01 10:00:00"));
        items.put(item("c", "Kaos C", 20000).put("sold", 1).put("creation_date", "2024-01-05 10:00:00"));
        items.put(item("d", "Sepatu D", 5000).put("sold", 20).put("creation_date", "2024-01-09 10:00:00"));
        AppViewActivity main = main(cta(15, "Cari Kaos", "kaos"));
        click(main, "Cari Kaos");
        SearchAct search = open(SearchAct.class);
        assertTrue(texts(search).containsAll(Arrays.asList("Cari Kaos", search.getString(R.string.menu_tab_search_popular),
                search.getString(R.string.menu_tab_search_most_expensive))));
        ViewPager pager = search.findViewById(R.id.search_pager);
        // Tab 0 sorts by sold, descending: B 9, A 5, C 1. Tab 1 sorts newest first: C on the 5th,
        // A on the 3rd, B on the 1st. Tab 2 sorts by price, ascending: B 10000, C 20000, A 30000.
        // Tab 3 sorts by price, descending.
        String[][] orders = {{"Kaos B", "Kaos A", "Kaos C"}, {"Kaos C", "Kaos A", "Kaos B"},
                {"Kaos B", "Kaos C", "Kaos A"}, {"Kaos A", "Kaos C", "Kaos B"}};
        ListView list = null;
        for (int tab = 0; tab < orders.length; tab++) {
            pager.setCurrentItem(tab);
            FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
            // A copy of tab is taken because the loop variable changes and the lambda needs an
            // effectively final value.
            int shown = tab;
            waitFor(() -> adapter.getItem(shown).getView() != null);
            list = (ListView) adapter.getItem(tab).getView();
            assertEquals(Arrays.asList(orders[tab]), rows(list, 3));
        }
        // After the loop, list is tab 3's list, whose first row is Kaos A, so the opened item id
        // is "a".
        shadowOf(list).performItemClick(0);
        assertEquals("a", nextStarted().getStringExtra(Utility.EXTRA_SELECTED_LIST_VIEW_ID));
    }

    @Test
    public void cartListsTheUsersCartsAndChangesTheAddress() throws Exception {
        standIn.store.addUser("toko", "x", "Toko Budi", "toko@example.com", "1");
        standIn.store.addUser("warung", "x", "Warung Sari", "warung@example.com", "2");
        standIn.store.table("items").put(item("kaos", "Kaos", 50000).put("partner", "toko")
                .put("variants", new JSONArray().put(item("merah", "Merah", 50000))));
        standIn.store.table("items").put(item("kopi", "Kopi", 8000).put("partner", "warung")
                .put("variants", new JSONArray().put(item("kecil", "Kecil", 8000))));
        // ani's cart is left out of budi's list. budi's two carts are grouped under each partner's
        // name, as "Item - Variant" rows.
        for (String[] cart : new String[][]{{"budi", "kaos", "merah"}, {"ani", "kopi", "kecil"}, {"budi", "kopi", "kecil"}}) {
            standIn.store.table("carts").put(new JSONObject().put("username", cart[0]).put("item", cart[1]).put("variant", cart[2]));
        }
        AppViewActivity main = main(cta(13, "Keranjang", null));
        click(main, "Keranjang");
        CartHeaderAct cart = open(CartHeaderAct.class);
        assertEquals(Arrays.asList("Toko Budi", "Kaos - Merah", "Warung Sari", "Kopi - Kecil"),
                rows(cart.findViewById(R.id.item_list), 4));
        cart.findViewById(R.id.address_button).performClick();
        // The address button starts AddressUpdActivity for result with the cart's address request
        // code.
        assertStartedForResult(cart, AddressUpdActivity.class, Utility.REQUEST_CART_UPDATE_ADDRESS);
    }

    @Test
    public void nearMeListsTheItemsNearTheLastKnownLocation() throws Exception {
        // Grants fine location and sets a last-known GPS fix, which the screen's item list is
        // expected to reflect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.35);
        here.setLongitude(106.25);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        JSONArray items = standIn.store.table("items");
        // Sate is about 0.0014 degrees from the fix and Bakso 0.01. Gudeg, about 1.45 degrees
        // south and 4.1 east, is expected to be left out. The expected list is therefore nearest
        // first: Sate, Bakso.
        items.put(item("bakso", "Bakso", 15000).put("lat", -6.36).put("lng", 106.25));
        items.put(item("sate", "Sate", 20000).put("lat", -6.351).put("lng", 106.251));
        items.put(item("gudeg", "Gudeg", 25000).put("lat", -7.8).put("lng", 110.36));
        AppViewActivity main = main(cta(12, "Kuliner Terdekat", null));
        click(main, "Kuliner Terdekat");
        NearMeAct nearMe = open(NearMeAct.class);
        // The toolbar title is the button's label.
        assertEquals("Kuliner Terdekat", ((TextView) nearMe.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("Sate", "Bakso"), rows(nearMe.findViewById(R.id.item_list), 2));
    }

    @Test
    public void aMessageToTheAdminIsSentAndShown() throws Exception {
        // A message to the app from Admin already exists for budi, so the conversation opens with
        // one row.
        standIn.store.table("messages").put(new JSONObject().put("username", "budi").put("to_view_uid", APP_UID)
                .put("name", "Admin").put("content", "Ada yang bisa dibantu?"));
        AppViewActivity main = main(cta(10, "Pesan", null));
        click(main, "Pesan");
        MessageConversationActivity conversation = open(MessageConversationActivity.class);
        ListView list = conversation.findViewById(R.id.item_list);
        assertEquals(Arrays.asList("Admin: Ada yang bisa dibantu?"), rows(list, 1));
        conversation.findViewById(R.id.message_send).performClick();
        // An empty send is refused with a toast. A real send is appended as "Budi: ..." using the
        // user's name, and the input is cleared.
        waitForToast("Pesan tidak boleh kosong");
        setText(conversation, R.id.message_content, "Saldo belum masuk");
        conversation.findViewById(R.id.message_send).performClick();
        assertEquals(Arrays.asList("Admin: Ada yang bisa dibantu?", "Budi: Saldo belum masuk"), rows(list, 2));
        assertEquals("", ((TextView) conversation.findViewById(R.id.message_content)).getText().toString());
    }

    @Test
    public void aMessageSentAsTheScreenIsLeftIsShownOnReturnAndSendingWorksAgain() throws Exception {
        click(main(cta(10, "Pesan", null)), "Pesan");
        // The screen is built from the intent the click started, so the test can drive its
        // lifecycle step by step.
        ActivityController<MessageConversationActivity> controller = Robolectric.buildActivity(MessageConversationActivity.class, nextStarted()).setup();
        ListView list = controller.get().findViewById(R.id.item_list);
        // Waits until an adapter is set with no rows, since budi has no messages yet.
        rows(list, 0);
        setText(controller.get(), R.id.message_content, "Saldo belum masuk");
        // The click, pause and stop all run while this thread holds the store's monitor, so any
        // code that synchronizes on the store waits until the screen has stopped. The test then
        // waits for the message row to appear.
        synchronized (standIn.store) {
            controller.get().findViewById(R.id.message_send).performClick();
            controller.pause().stop();
        }
        waitFor(() -> standIn.store.table("messages").length() == 1);
        // After returning, the send button must be enabled again and the stored message must show
        // in the list.
        controller.restart().start().resume();
        assertTrue(controller.get().findViewById(R.id.message_send).isEnabled());
        assertEquals(Arrays.asList("Budi: Saldo belum masuk"), rows(list, 1));
    }

    @Test
    public void formOpensInTheWebView() throws Exception {
        // Type 18 with value "form~F12" loads PATTERN_FORM_VIEW followed by F12 in the web view.
        AppViewActivity main = main(cta(18, "Formulir", "form~F12"));
        click(main, "Formulir");
        FormViewActivity form = open(FormViewActivity.class);
        assertEquals(Utility.PATTERN_FORM_VIEW + "F12", shadowOf((WebView) form.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void registeringAsPartnerPostsAndOpensTheFormAskedFor() throws Exception {
        // The partner form's view_uid that registering is expected to open.
        app.put("partner_register_form_view_uid", "F7");
        AppViewActivity main = main(cta(17, "Jadi Partner", null));
        click(main, "Jadi Partner");
        // Once an AlertDialog is showing, confirm() is called. The form F7 must then open,
        // partner_status become 1 and the main screen finish.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        confirm();
        Intent form = nextStarted();
        assertEquals(FormViewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("F7", form.getStringExtra(Utility.EXTRA_SELECTED_FORM_ID));
        assertEquals(1, budi.getInt("partner_status"));
        assertEquals("Pendaftaran partner terkirim", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void aLoggedOutUserIsSentToLoginByTheTypesThatNeedIt() throws Exception {
        // No login: the screen built by startApp asks for login as soon as it starts, as asserted
        // next.
        components(cta(8, "Isi Saldo", null), cta(10, "Pesan", null), cta(13, "Keranjang", null),
                cta(17, "Jadi Partner", null));
        AppViewActivity main = startApp();
        assertStartedForResult(main, LoginActivity.class, Utility.REQUEST_LOGIN);
        for (String label : new String[]{"Isi Saldo", "Pesan"}) {
            // Resetting toasts first means each assertion sees only the toast from its own click.
            ShadowToast.reset();
            click(main, label);
            assertEquals(main.getString(R.string.need_login_view), ShadowToast.getTextOfLatestToast());
        }
        // The cart and partner types start LoginActivity for result instead of showing a toast.
        for (String label : new String[]{"Keranjang", "Jadi Partner"}) {
            click(main, label);
            assertStartedForResult(main, LoginActivity.class, Utility.REQUEST_LOGIN);
        }
    }
}
