/*
 * Robolectric tests for the partner screens. Each test starts from a partner user, a type-17 CTA,
 * two menus with two submenus under the second, one sold order with a line, a destination and a
 * track, and an order of another partner. The tests then go through PartnerInfoActivity's product
 * and sales tabs, the product form, the menu chooser and the sold-order detail. Results are
 * checked both in the views and in standIn.store's tables. returnResult hands an activity's result
 * back so the caller's reload can be checked, and one test swaps a server route so that a page
 * load fails.
 */
package com.fenvaVex.Dtransrangkasbitungdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.fenvaVex.Dtransrangkasbitungdriver.act.act.AccountBalanceAct;
import com.fenvaVex.Dtransrangkasbitungdriver.act.mylist.MyListUpdateActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.ordersell.OrderSellDetailActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.act.partner.PartnerInfoActivity;
import com.fenvaVex.Dtransrangkasbitungdriver.hlp.Utility;
import com.google.android.material.tabs.TabLayout;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

public class PartnerTest extends AppTest {

    /**
     * The sold order's row, kept so a test can change its status in place and see the sales list
     * pick up the change after a reload.
     */
    private JSONObject order;

    @Before
    public void addPartner() throws Exception {
        // partner_status 2 marks the user as a partner. balance_total with currency "Rp" is
        // expected on the sales tab as "Rp 150,000".
        standIn.store.addUser("mitra", "rahasia", "Mitra", "mitra@example.com", "0812")
                .put("partner_status", 2).put("balance_total", 150000).put("currency", "Rp");
        standIn.store.components.put(APP_UID, new JSONArray().put(new JSONObject().put("seq", 0).put("category", 4)
                .put("cta", new JSONArray().put(new JSONObject().put("type", 17).put("label", "Mitra")))));
        // Menus m1 and m2. Only m2 has submenus (s1, s2), which is why the form's submenu spinner
        // shows only after the menu is switched to m2.
        standIn.store.table("partner_components").put(new JSONObject().put("view_uid", "m1").put("name", "Makanan"))
                .put(new JSONObject().put("view_uid", "m2").put("name", "Minuman"));
        standIn.store.table("partner_submenus")
                .put(new JSONObject().put("view_uid", "s1").put("name", "Panas").put("component_view_uid", "m2"))
                .put(new JSONObject().put("view_uid", "s2").put("name", "Dingin").put("component_view_uid", "m2"));
        // Only JJ0000001 belongs to this partner, so the sales list has one row. Its status 3
        // decides the title and detail texts the detail test expects.
        order = new JSONObject().put("unique_id", "JJ0000001").put("customer_name", "Budi").put("total", 25000)
                .put("currency", "Rp").put("status", 3).put("destination_address", "Jl. Mawar 1")
                .put("username", "budi").put("partner", "mitra")
                .put("line", new JSONArray().put(new JSONObject().put("title", "Nasi Goreng").put("price", 25000)
                        .put("currency", "Rp").put("quantity", 1)))
                .put("destination", new JSONArray().put(new JSONObject().put("destination_address", "Jl. Melati 2")));
        standIn.store.table("orders").put(order).put(new JSONObject().put("unique_id", "JJ0000002")
                .put("customer_name", "Ani").put("partner", "lain"));
        // One track for the order, shown in the detail as its description plus a reformatted date
        // and time.
        standIn.store.table("order_tracks").put(new JSONObject().put("order", "JJ0000001")
                .put("description", "Paket dikirim").put("date", "2024-05-01").put("time", "10:00:00"));
    }

    private JSONObject product(String title, long price, String partner) throws Exception {
        // Adds an item under menu m1 with a fresh store id and no images, owned by the given
        // partner. The returned row is the store's own object, so edits saved through the form can
        // be read straight from it.
        JSONObject row = new JSONObject().put("view_uid", standIn.store.newId("item")).put("component_view_uid", "m1")
                .put("component_name", "Makanan").put("title", title).put("price", price).put("currency", "Rp")
                .put("images", new JSONArray()).put("partner", partner);
        standIn.store.table("items").put(row);
        return row;
    }

    private PartnerInfoActivity openPartnerInfo() {
        // Signs in as the partner and clicks the first CTA, which here is the type-17 one that
        // opens PartnerInfoActivity.
        LinearLayout ctaLayout = loginThroughApp("mitra", "rahasia").findViewById(R.id.cta_layout);
        ctaLayout.getChildAt(0).performClick();
        return open(PartnerInfoActivity.class);
    }

    private static ListView list(Activity activity, int id, int count) {
        // Waits until the list has an adapter holding exactly count rows. Tests use it both to
        // wait for a load and to assert the load's size.
        ListView list = activity.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static ListView chooser(AppCompatActivity activity) {
        // The chooser is a DialogFragment tagged select_component. The one-element array lets the
        // lambda hand out the fragment it found. Both the fragment and its view must exist before
        // component_list inside it is read.
        DialogFragment[] chooser = new DialogFragment[1];
        waitFor(() -> (chooser[0] = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("select_component")) != null && chooser[0].getView() != null);
        ListView menus = chooser[0].getView().findViewById(R.id.component_list);
        waitFor(() -> menus.getAdapter() != null);
        return menus;
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> rowTexts(ListView list) {
        // Collects the texts of a freshly built view for every row, in order, so a whole list can
        // be compared as one string.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.addAll(texts(row(list, i)));
        }
        return texts;
    }

    @Test
    public void productsTabPagesThroughTheProductsAndShowsNoPriceForAProductWithout() throws Exception {
        product("Produk 0", 0, "mitra");
        for (int i = 1; i < 11; i++) {
            product("Produk " + i, i * 1000, "mitra");
        }
        // Eleven own products plus one from another partner. The first page holds 10, the reload
        // button fetches the 11th, and the other partner's product must never show.
        product("Punya orang lain", 5000, "lain");
        PartnerInfoActivity partner = openPartnerInfo();
        ListView list = list(partner, R.id.product_list, 10);
        View reload = partner.findViewById(R.id.partner_info_product_reload_button);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        reload.performClick();
        list(partner, R.id.product_list, 11);
        waitFor(() -> reload.getVisibility() != View.VISIBLE);
        assertTrue(rowTexts(list).contains("Produk 10"));
        assertFalse(rowTexts(list).contains("Punya orang lain"));

        // Row 1 is "Produk 1" at 1000, shown as "Rp 1,000". Binding row 0 into that same view
        // checks that a zero price clears the detail text instead of keeping the recycled value.
        View pricedRow = list.getAdapter().getView(1, null, list);
        assertEquals("Rp 1,000", ((TextView) pricedRow.findViewById(R.id.detail)).getText().toString());
        View recycled = list.getAdapter().getView(0, pricedRow, list);
        assertEquals("Produk 0", ((TextView) recycled.findViewById(R.id.title)).getText().toString());
        assertEquals("", ((TextView) recycled.findViewById(R.id.detail)).getText().toString());
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedProductsShown() throws Exception {
        for (int i = 0; i < 11; i++) {
            product("Produk " + i, 1000, "mitra");
        }
        PartnerInfoActivity partner = openPartnerInfo();
        ListView list = list(partner, R.id.product_list, 10);
        View reload = partner.findViewById(R.id.partner_info_product_reload_button);
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        // From here the product page route throws, so the next page request fails. The list must
        // keep its 10 rows and stay visible, and the reload button shows again for another try.
        standIn.route(StandIn.V3 + "partner/view_product.php", form -> {
            throw new IllegalStateException("down");
        });
        reload.performClick();
        waitFor(() -> reload.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(10, list.getAdapter().getCount());
    }

    @Test
    public void deletingAProductAfterConfirmationRemovesItFromListAndStore() throws Exception {
        product("Es Teh", 5000, "mitra");
        product("Kopi", 7000, "mitra");
        PartnerInfoActivity partner = openPartnerInfo();
        ListView list = list(partner, R.id.product_list, 2);
        // The delete button asks first. Only the dialog's positive button removes the product,
        // after which the list holds one row and the items table one entry.
        row(list, 0).findViewById(R.id.delete_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list(partner, R.id.product_list, 1);
        // Each row's texts are the title, the formatted price and a fixed product label.
        assertEquals("[Kopi, Rp 7,000, Produk]", rowTexts(list).toString());
        assertEquals(1, standIn.store.table("items").length());
        assertEquals("Kopi", standIn.store.table("items").getJSONObject(0).getString("title"));
    }

    @Test
    public void addingAProductThroughTheMenuChooserAndTheFormShowsItInTheList() throws Exception {
        PartnerInfoActivity partner = openPartnerInfo();
        View add = partner.findViewById(R.id.add_product);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        // The add button opens the menu chooser with both menus. Choosing row 0 starts the form
        // with menu m1 already filled in.
        ListView menus = chooser(partner);
        assertEquals("[Makanan, Minuman]", rowTexts(menus).toString());
        row(menus, 0).performClick();
        Intent intent = nextStarted();
        MyListUpdateActivity form = open(intent, MyListUpdateActivity.class);
        assertEquals("Makanan", ((TextView) form.findViewById(R.id.my_list_form_menu)).getText().toString());

        // Saving with no title is refused with a toast, and the form stays open.
        form.findViewById(R.id.my_list_form_save).performClick();
        waitFor(() -> "Judul harus diisi".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        setText(form, R.id.my_list_form_title, "Nasi Goreng");
        setText(form, R.id.my_list_form_price, "15000");
        form.findViewById(R.id.my_list_form_save).performClick();
        waitFor(form::isFinishing);
        // Handing the form's result back makes the partner screen reload its products. By then the
        // chooser is expected to be gone, and the stored item is under m1.
        returnResult(form, intent, partner);
        ListView list = list(partner, R.id.product_list, 1);
        assertEquals("[Nasi Goreng, Rp 15,000, Produk]", rowTexts(list).toString());
        assertEquals(null, partner.getSupportFragmentManager().findFragmentByTag("select_component"));
        assertEquals("m1", standIn.store.table("items").getJSONObject(0).getString("component_view_uid"));
    }

    @Test
    public void theMenuChooserClosesOnRotationAndOpensAgain() throws Exception {
        loginThroughApp("mitra", "rahasia");
        ActivityController<PartnerInfoActivity> partner = Robolectric.buildActivity(PartnerInfoActivity.class).setup();
        View add = partner.get().findViewById(R.id.add_product);
        waitFor(() -> add.getVisibility() == View.VISIBLE);
        add.performClick();
        chooser(partner.get());
        // The chooser is not restored after recreate, but the add button must still open a fresh
        // one listing both menus.
        partner.recreate();
        View addAgain = partner.get().findViewById(R.id.add_product);
        waitFor(() -> addAgain.getVisibility() == View.VISIBLE);
        assertNull(partner.get().getSupportFragmentManager().findFragmentByTag("select_component"));
        addAgain.performClick();
        assertEquals("[Makanan, Minuman]", rowTexts(chooser(partner.get())).toString());
    }

    @Test
    public void editingAProductAndChangingItsMenuSavesIt() throws Exception {
        JSONObject row = product("Es Teh", 5000, "mitra");
        PartnerInfoActivity partner = openPartnerInfo();
        row(list(partner, R.id.product_list, 1), 0).findViewById(R.id.edit_button).performClick();
        Intent intent = nextStarted();
        MyListUpdateActivity form = open(intent, MyListUpdateActivity.class);
        TextView title = form.findViewById(R.id.my_list_form_title);
        // The form loads the product's current title and price before they are asserted or edited.
        waitFor(() -> "Es Teh".equals(title.getText().toString()));
        assertEquals("5000", ((TextView) form.findViewById(R.id.my_list_form_price)).getText().toString());

        form.findViewById(R.id.my_list_form_menu).performClick();
        ListView menus = chooser(form);
        // performItemClick runs the chooser list's item listener. Picking position 1 switches the
        // menu to m2, whose submenus make the spinner visible.
        menus.performItemClick(row(menus, 1), 1, 1);
        Spinner submenu = form.findViewById(R.id.my_list_form_submenu);
        waitFor(() -> submenu.getVisibility() == View.VISIBLE);
        assertEquals("Minuman", ((TextView) form.findViewById(R.id.my_list_form_menu)).getText().toString());
        // Selection 1 is s2, m2's second submenu. It is saved together with the new title, the
        // menu id and the menu name.
        submenu.setSelection(1);
        title.setText("Es Teh Manis");
        form.findViewById(R.id.my_list_form_save).performClick();
        waitFor(form::isFinishing);
        // The form finishes with RESULT_OK. The edit is read from the same row object the store
        // holds.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("Es Teh Manis", row.getString("title"));
        assertEquals("m2", row.getString("component_view_uid"));
        assertEquals("Minuman", row.getString("component_name"));
        assertEquals("s2", row.getString("submenu_view_uid"));
        returnResult(form, intent, partner);
        waitFor(() -> rowTexts(partner.findViewById(R.id.product_list)).contains("Es Teh Manis"));
    }

    @Test
    public void salesTabShowsBalanceAndSoldOrdersAndOpensTheBalanceScreen() throws Exception {
        PartnerInfoActivity partner = openPartnerInfo();
        ((TabLayout) partner.findViewById(R.id.partner_info_tab)).getTabAt(1).select();
        assertEquals(1, ((ViewPager) partner.findViewById(R.id.partner_info_pager)).getCurrentItem());
        ListView list = list(partner, R.id.order_list, 1);
        assertEquals("[JJ0000001, Budi, Rp 25,000, " + Utility.getOrderSellStatus(3, partner) + "]",
                rowTexts(list).toString());
        TextView balance = partner.findViewById(R.id.total_balance);
        assertEquals("Rp 150,000", balance.getText().toString());
        // Clicking the balance starts AccountBalanceAct.
        balance.performClick();
        assertEquals(AccountBalanceAct.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aSoldOrderOpensItsDetailWithLinesDestinationsAndTrackAndTheListReloadsOnReturn() throws Exception {
        PartnerInfoActivity partner = openPartnerInfo();
        row(list(partner, R.id.order_list, 1), 0).performClick();
        Intent intent = nextStarted();
        // The row click passes the order id as EXTRA_SELECTED_ORDER_ID to the detail.
        assertEquals("JJ0000001", intent.getStringExtra(Utility.EXTRA_SELECTED_ORDER_ID));
        OrderSellDetailActivity detail = open(intent, OrderSellDetailActivity.class);
        ListView tracks = list(detail, R.id.order_tracks, 1);
        assertTrue(texts(detail).containsAll(List.of(Utility.getOrderSellStatusTitle(3, detail),
                Utility.getOrderSellStatusDetail(3, detail), "JJ0000001", "Budi", "Jl. Mawar 1", "Rp 25,000")));
        assertEquals("[Nasi Goreng, Rp 25,000, 1 item]", rowTexts(list(detail, R.id.order_lines, 1)).toString());
        // The single entry of the order's destination array is shown numbered 2, with its address.
        assertEquals("[Tujuan 2, Jl. Melati 2]", rowTexts(list(detail, R.id.order_destinations, 1)).toString());
        // The track's separate date and time are combined and shown as day, month name, year and
        // hours:minutes.
        assertEquals("[Paket dikirim, 1 May 2024 10:00]", rowTexts(tracks).toString());

        // The status is changed on the order row in place before returning, so the reloaded sales
        // list must show the text for status 4.
        order.put("status", 4);
        returnResult(detail, intent, partner);
        waitFor(() -> rowTexts(partner.findViewById(R.id.order_list)).contains(Utility.getOrderSellStatus(4, partner)));
    }

    /**
     * Native graphics mode lets Bitmap.compress write real JPEG bytes, so the picked file has
     * content for the cropper and the upload.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void complaintWithTextAndImageReachesTheServerAndAnEmptyOneIsRefused() throws Exception {
        loginThroughApp("mitra", "rahasia");
        OrderSellDetailActivity detail = Robolectric.buildActivity(OrderSellDetailActivity.class,
                new Intent().putExtra(Utility.EXTRA_SELECTED_ORDER_ID, "JJ0000001")).setup().get();
        // An empty complaint is refused with a toast and nothing is stored.
        detail.findViewById(R.id.complain_submit).performClick();
        waitFor(() -> "Isi komplain harus diisi".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, standIn.store.table("order_complaints").length());

        ViewPager images = detail.findViewById(R.id.complain_images);
        ((View) images.getAdapter().instantiateItem(images, 0)).performClick();
        Intent cropIntent = nextStarted();
        CropImageActivity crop = open(cropIntent, CropImageActivity.class);
        // The cropper asks for content with ACTION_GET_CONTENT. The test answers that request with
        // a 300x200 JPEG written to the cache dir.
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(detail.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(crop.isFinishing());
        // After the crop result is returned, the first slot is expected to show the image
        // stretched with FIT_XY.
        returnResult(crop, cropIntent, detail);
        ImageView shown = (ImageView) images.getAdapter().instantiateItem(images, 0);
        assertEquals(ImageView.ScaleType.FIT_XY, shown.getScaleType());

        setText(detail, R.id.complain_text, "Barang rusak");
        detail.findViewById(R.id.complain_submit).performClick();
        // Waits until the stored complaint exists with its one image, then checks the text and
        // that the image size is above zero.
        waitFor(() -> standIn.store.table("order_complaints").length() == 1
                && standIn.store.table("order_complaints").optJSONObject(0).optJSONArray("images").length() == 1);
        assertEquals("Barang rusak", standIn.store.table("order_complaints").getJSONObject(0).getString("complain"));
        assertTrue(standIn.store.table("order_complaints").getJSONObject(0).getJSONArray("images").getJSONObject(0)
                .getInt("size") > 0);
        assertEquals("Komplain terkirim", ShadowToast.getTextOfLatestToast());
    }
}
