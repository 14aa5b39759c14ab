// Stand-in for the app builder's server: what the CTA buttons reach. Top-up and withdraw orders (table "orders"),
// the cart (table "carts": username, item, variant), product search and near me over the table "items", whose rows
// may add: sold (popular = most sold), creation_date "yyyy-MM-dd HH:mm:ss" (latest), lat/lng (near me: within 10 km,
// nearest first), variants (rows with the keys model.Item reads), courrier_flag; the conversation with the app's
// admin (table "messages": username, to_view_uid, name, content, creation_date); the partner registration (the app's
// setting partner_register_form_view_uid is the form it asks for).
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CtaEndpoints {

    static void register(final StandIn standIn) {
        final Store store = standIn.store;
        standIn.route(StandIn.V3 + "order/checkout_topup.php", form ->
                StandIn.ok().put("order_unique_id", order(store, standIn.user(form), amount(form), "topup", null)));
        standIn.route(StandIn.V3 + "order/checkout_withdraw.php", form -> {
            JSONObject user = standIn.user(form);
            long value = amount(form);
            if (form.getOrDefault("note", "").trim().isEmpty()) {
                return StandIn.error("Catatan harus diisi");
            }
            if (value > user.optLong("balance_total")) {
                return StandIn.error("Saldo tidak cukup");
            }
            user.put("balance_total", user.optLong("balance_total") - value);
            return StandIn.ok().put("order_unique_id", order(store, user, value, "withdraw", form.get("note")));
        });
        standIn.route(StandIn.V3 + "item/add_cart_variant.php", form -> {
            JSONObject user = standIn.user(form);
            JSONObject item = store.row("items", "view_uid", form.get("view_uid"));
            if (item == null || variant(item, form.getOrDefault("variant_view_uid", "")) == null) {
                return StandIn.error("Varian tidak ditemukan");
            }
            store.table("carts").put(new JSONObject().put("username", user.getString("username"))
                    .put("item", item.getString("view_uid")).put("variant", form.get("variant_view_uid")));
            return StandIn.ok();
        });
        standIn.route(StandIn.V3 + "cart/header.php", form -> {
            String username = standIn.user(form).getString("username");
            Map<String, JSONObject> carts = new LinkedHashMap<>();
            JSONArray rows = store.table("carts");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                JSONObject item = store.row("items", "view_uid", row.getString("item"));
                JSONObject variant = item == null ? null : variant(item, row.getString("variant"));
                if (!row.getString("username").equals(username) || variant == null) {
                    continue;
                }
                String partner = item.optString("partner");
                if (!carts.containsKey(partner)) {
                    JSONObject shop = store.users.get(partner);
                    carts.put(partner, new JSONObject().put("supplier_view_uid", partner)
                            .put("supplier_name", shop != null ? shop.optString("name") : partner).put("items", new JSONArray()));
                }
                carts.get(partner).getJSONArray("items").put(new JSONObject().put("view_uid", item.getString("view_uid"))
                        .put("title", item.optString("title") + (variant == item ? "" : " - " + variant.optString("title")))
                        .put("price", variant.optLong("price")).put("currency", variant.opt("currency")));
            }
            return StandIn.ok().put("cart", new JSONArray(carts.values()));
        });
        standIn.route(StandIn.V3 + "search/product_app.php", form -> {
            String query = form.getOrDefault("query", "").toLowerCase();
            Comparator<JSONObject> order;
            switch (form.getOrDefault("sort", "")) {
                case "0": order = Comparator.comparingLong((JSONObject row) -> row.optLong("sold")).reversed(); break;
                case "1": order = Comparator.comparing((JSONObject row) -> row.optString("creation_date")).reversed(); break;
                case "2": order = Comparator.comparingLong(row -> row.optLong("price")); break;
                case "3": order = Comparator.comparingLong((JSONObject row) -> row.optLong("price")).reversed(); break;
                default: return StandIn.error("Urutan tidak dikenal");
            }
            List<JSONObject> found = new ArrayList<>();
            JSONArray rows = store.table("items");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if ((row.optString("title") + " " + row.optString("description")).toLowerCase().contains(query)) {
                    found.add(row);
                }
            }
            found.sort(order);
            return StandIn.ok().put("item", new JSONArray(found));
        });
        standIn.route(StandIn.V3 + "search/near_me_app.php", form -> {
            double lat, lng;
            try {
                lat = Double.parseDouble(form.get("lat"));
                lng = Double.parseDouble(form.get("lng"));
            } catch (NumberFormatException | NullPointerException e) {
                return StandIn.error("Lokasi tidak valid");
            }
            List<JSONObject> found = new ArrayList<>();
            JSONArray rows = store.table("items");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.has("lat") && km(row, lat, lng) <= 10) {
                    found.add(row);
                }
            }
            found.sort(Comparator.comparingDouble(row -> km(row, lat, lng)));
            return StandIn.ok().put("item", new JSONArray(found));
        });
        standIn.route(StandIn.V3 + "message/get.php", form -> {
            String username = standIn.user(form).getString("username");
            JSONArray conversation = new JSONArray();
            JSONArray rows = store.table("messages");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                if (row.getString("username").equals(username) && row.getString("to_view_uid").equals(target(store, form))) {
                    conversation.put(row);
                }
            }
            return StandIn.ok().put("conversation", conversation);
        });
        standIn.route(StandIn.V3 + "message/send.php", form -> {
            JSONObject user = standIn.user(form);
            if (form.getOrDefault("content", "").trim().isEmpty()) {
                return StandIn.error("Pesan tidak boleh kosong");
            }
            store.table("messages").put(new JSONObject().put("username", user.getString("username"))
                    .put("to_view_uid", target(store, form)).put("name", user.optString("name"))
                    .put("content", form.get("content")).put("creation_date", now()));
            return StandIn.ok();
        });
        standIn.route(StandIn.V3 + "account/partner_update.php", form -> {
            JSONObject user = standIn.user(form);
            if (!"1".equals(form.get("partner_status"))) {
                return StandIn.error("Status partner tidak valid");
            }
            if (user.optInt("partner_status") != 0) {
                return StandIn.error("Anda sudah mendaftar sebagai partner");
            }
            user.put("partner_status", 1);
            JSONObject app = store.apps.get(form.get("appuid"));
            String formUid = app != null ? app.optString("partner_register_form_view_uid", null) : null;
            return StandIn.ok().put("partner_register_form_flag", formUid != null ? 1 : 0)
                    .put("partner_register_form_view_uid", formUid).put("message", "Pendaftaran partner terkirim");
        });
    }

    private static long amount(Map<String, String> form) throws JSONException {
        try {
            long value = Long.parseLong(form.get("value"));
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new StandIn.Refused("Jumlah tidak valid");
    }

    private static String order(Store store, JSONObject user, long total, String type, String note) throws JSONException {
        String id = store.newId("ORD");
        store.table("orders").put(new JSONObject().put("unique_id", id).put("username", user.getString("username"))
                .put("customer_name", user.optString("name")).put("total", total).put("currency", user.optString("currency", "Rp"))
                .put("status", 0).put("driver_status", 0).put("courrier_data", 0).put("creation_date", now())
                .put("type", type).put("note", note));
        return id;
    }

    /** The app that a conversation goes to (to_type 1: an app's admin). */
    private static String target(Store store, Map<String, String> form) throws JSONException {
        if (!"1".equals(form.get("to_type")) || !store.apps.containsKey(form.get("to_view_uid"))) {
            throw new StandIn.Refused("Tujuan pesan tidak ditemukan");
        }
        return form.get("to_view_uid");
    }

    private static JSONObject find(JSONArray rows, String viewUid) {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString("view_uid").equals(viewUid)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    /** The item's variant of that view_uid; the item itself for an empty one when it has no variants. */
    private static JSONObject variant(JSONObject item, String viewUid) {
        JSONArray variants = item.optJSONArray("variants");
        return viewUid.isEmpty() && (variants == null || variants.length() == 0) ? item : find(variants, viewUid);
    }

    private static double km(JSONObject row, double lat, double lng) {
        double dLat = Math.toRadians(row.optDouble("lat") - lat);
        double dLng = Math.toRadians(row.optDouble("lng") - lng) * Math.cos(Math.toRadians(lat));
        return 6371 * Math.sqrt(dLat * dLat + dLng * dLng);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
