// Stand-in for the app builder's server: the partner endpoints. Products are the rows of "items" whose partner is
// the user; menus and their sub-menus are the rows of "partner_components" {view_uid, name} and "partner_submenus"
// {view_uid, name, component_view_uid}; sales are the rows of "orders" whose partner is the user (an order row may
// carry "line" and "destination" arrays); "order_tracks" {order, description, date, time} and "order_complaints"
// {complain_id, order, partner, complain, images: {name, size}} hold tracks and complaints.
package standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PartnerEndpoints {

    static final int PAGE_SIZE = 10;

    static void register(final StandIn standIn) {
        final Store store = standIn.store;
        standIn.route(StandIn.V3 + "partner/view_product.php", form -> {
            JSONArray items = rows(store, "items", "partner", standIn.user(form).getString("username"));
            int page = Integer.parseInt(form.get("currentPage"));
            JSONArray pageItems = new JSONArray();
            for (int i = page * PAGE_SIZE; i < Math.min(items.length(), (page + 1) * PAGE_SIZE); i++) {
                pageItems.put(items.get(i));
            }
            return StandIn.ok().put("product", new JSONObject().put("item", pageItems).put("currentPage", page + 1)
                    .put("numPage", Math.max(1, (items.length() + PAGE_SIZE - 1) / PAGE_SIZE)));
        });
        standIn.route(StandIn.V3 + "partner/view_component_product.php", form -> {
            standIn.user(form);
            return StandIn.ok().put("component", store.table("partner_components"));
        });
        standIn.route(StandIn.V3 + "partner/view_component_submenu.php", form -> {
            standIn.user(form);
            return StandIn.ok().put("submenu", rows(store, "partner_submenus", "component_view_uid",
                    component(store, form).getString("view_uid")));
        });
        standIn.route(StandIn.V3 + "partner/delete.php", form -> {
            JSONObject item = product(standIn, form);
            JSONArray items = store.table("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.get(i) == item) {
                    items.remove(i);
                    break;
                }
            }
            return StandIn.ok();
        });
        standIn.route(StandIn.V3 + "partner/create_product.php", form -> {
            JSONObject user = standIn.user(form);
            JSONObject item = new JSONObject().put("view_uid", store.newId("item")).put("type", 0)
                    .put("currency", user.optString("currency", "Rp")).put("images", new JSONArray())
                    .put("partner", user.getString("username"));
            store.table("items").put(saveProduct(store, form, item, true));
            return StandIn.ok().put("view_uid", item.getString("view_uid"));
        });
        standIn.route(StandIn.V3 + "partner/update_product.php", form -> {
            saveProduct(store, form, product(standIn, form), "1".equals(form.get("change_menu")));
            return StandIn.ok();
        });
        standIn.route(StandIn.V3 + "partner/view_sales.php", form -> {
            JSONObject user = standIn.user(form);
            return StandIn.ok().put("order", rows(store, "orders", "partner", user.getString("username")))
                    .put("balance", new JSONObject().put("currency", user.optString("currency", "Rp"))
                            .put("total_balance", user.optLong("balance_total")));
        });
        standIn.route(StandIn.V3 + "ordersell/partner_view_detail.php",
                form -> StandIn.ok().put("order", order(standIn, form)));
        standIn.route(StandIn.V3 + "ordersell/partner_view_track.php",
                form -> StandIn.ok().put("track", rows(store, "order_tracks", "order",
                        order(standIn, form).getString("unique_id"))));
        standIn.route(StandIn.V3 + "ordersell/partner_give_complain.php", form -> {
            JSONObject order = order(standIn, form);
            if (form.getOrDefault("complain", "").trim().isEmpty()) {
                return StandIn.error("Isi komplain harus diisi");
            }
            String id = store.newId("complain");
            store.table("order_complaints").put(new JSONObject().put("complain_id", id)
                    .put("order", order.getString("unique_id")).put("partner", order.getString("partner"))
                    .put("complain", form.get("complain")).put("images", new JSONArray()));
            return StandIn.ok().put("complain_id", id).put("message", "Komplain terkirim");
        });
        standIn.route(StandIn.V3 + "ordersell/partner_upload_complain_image.php", form -> {
            JSONObject complaint = store.row("order_complaints", "complain_id", form.get("complain_id"));
            if (complaint == null || !complaint.getString("partner").equals(standIn.user(form).getString("username"))) {
                return StandIn.error("Komplain tidak ditemukan");
            }
            byte[] image;
            try {
                image = Base64.getMimeDecoder().decode(form.getOrDefault("image", ""));
                if (ImageIO.read(new ByteArrayInputStream(image)) == null) {
                    return StandIn.error("Gambar tidak valid");
                }
            } catch (IllegalArgumentException | IOException e) {
                return StandIn.error("Gambar tidak valid");
            }
            complaint.getJSONArray("images").put(new JSONObject().put("name", store.newId("complain_image") + ".jpg")
                    .put("size", image.length));
            return StandIn.ok();
        });
    }

    static JSONArray rows(Store store, String table, String key, String value) {
        JSONArray rows = new JSONArray();
        JSONArray all = store.table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString(key).equals(value)) {
                rows.put(all.optJSONObject(i));
            }
        }
        return rows;
    }

    static JSONObject component(Store store, Map<String, String> form) throws JSONException {
        JSONObject component = store.row("partner_components", "view_uid", form.get("component_view_uid"));
        if (component == null) {
            throw new StandIn.Refused("Menu tidak ditemukan");
        }
        return component;
    }

    static JSONObject product(StandIn standIn, Map<String, String> form) throws JSONException {
        JSONObject item = standIn.store.row("items", "view_uid", form.get("view_uid"));
        if (item == null || !item.optString("partner").equals(standIn.user(form).getString("username"))) {
            throw new StandIn.Refused("Produk tidak ditemukan");
        }
        return item;
    }

    static JSONObject order(StandIn standIn, Map<String, String> form) throws JSONException {
        JSONObject order = standIn.store.row("orders", "unique_id", form.get("unique_id"));
        if (order == null || !order.optString("partner").equals(standIn.user(form).getString("username"))) {
            throw new StandIn.Refused("Pesanan tidak ditemukan");
        }
        return order;
    }

    static JSONObject saveProduct(Store store, Map<String, String> form, JSONObject item, boolean changeMenu)
            throws JSONException {
        if (form.getOrDefault("title", "").trim().isEmpty()) {
            throw new StandIn.Refused("Judul harus diisi");
        }
        if (changeMenu) {
            JSONObject component = component(store, form);
            item.put("component_view_uid", component.getString("view_uid")).put("component_name", component.get("name"));
        }
        String price = form.getOrDefault("price", "");
        return item.put("title", form.get("title")).put("description", form.get("description"))
                .put("price", price.isEmpty() ? 0 : Long.parseLong(price))
                .put("submenu_view_uid", form.getOrDefault("submenu_view_uid", ""));
    }
}
