// Stand-in for the app builder's server: provinces, cities and districts (tables "provinces" {province_id, province},
// "cities" {city_id, city_name, type, province_id}, "districts" {subdistrict_id, subdistrict_name, city_id}, filled by
// the test or run), the account's shipment address (user key "shipment") and the buyer's address (user key "address").
package standin;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddressEndpoints {

    static void register(final StandIn standIn) {
        final Store store = standIn.store;
        standIn.route(StandIn.V3 + "rajaongkir/get_province.php", form -> {
            standIn.user(form);
            return StandIn.ok().put("province", store.table("provinces"));
        });
        standIn.route(StandIn.V3 + "rajaongkir/get_city.php", form -> {
            standIn.user(form);
            return StandIn.ok().put("city", rows(store, "cities", "province_id", form.get("province")));
        });
        standIn.route(StandIn.V3 + "rajaongkir/get_district.php", form -> {
            standIn.user(form);
            return StandIn.ok().put("district", rows(store, "districts", "city_id", form.get("city")));
        });
        standIn.route(StandIn.V3 + "account/shipment_view.php", form ->
                StandIn.ok().put("shipment", stored(standIn.user(form), "shipment")));
        standIn.route(StandIn.V3 + "account/shipment_update.php", form -> {
            JSONObject user = standIn.user(form);
            user.put("shipment", address(store, form).put("bank_account_name", form.get("bank_account_name"))
                    .put("bank_account_number", form.get("bank_account_number")));
            return StandIn.ok().put("message", "Alamat pengiriman disimpan");
        });
        standIn.route(StandIn.V3 + "myuser/view_address.php", form ->
                StandIn.ok().put("address", stored(standIn.user(form), "address")));
        standIn.route(StandIn.V3 + "myuser/update_address.php", form -> {
            standIn.user(form).put("address", address(store, form));
            return StandIn.ok().put("message", "Alamat disimpan");
        });
        standIn.route(StandIn.V3 + "account/password_update.php", form -> {
            JSONObject user = standIn.user(form);
            String password = form.getOrDefault("new_password", "");
            if (!user.getString("password").equals(form.get("old_password"))) {
                return StandIn.error("Password lama salah");
            }
            if (password.isEmpty()) {
                return StandIn.error("Password baru harus diisi");
            }
            if (!password.equals(form.get("confirm_password"))) {
                return StandIn.error("Ulangi password baru dengan benar");
            }
            user.put("password", password);
            return StandIn.ok().put("message", "Password berhasil diubah");
        });
    }

    private static JSONArray rows(Store store, String table, String key, String value) {
        JSONArray rows = new JSONArray();
        JSONArray all = store.table(table);
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString(key).equals(value)) {
                rows.put(all.optJSONObject(i));
            }
        }
        return rows;
    }

    /** The user's stored address, or one holding only the user's name and phone. */
    private static JSONObject stored(JSONObject user, String key) throws JSONException {
        JSONObject address = user.optJSONObject(key);
        return address != null ? address
                : new JSONObject().put("full_name", user.opt("name")).put("phone_number", user.opt("phone"));
    }

    /** The address of the form, its names from the tables; refused when incomplete or the regions don't match. */
    private static JSONObject address(Store store, Map<String, String> form) throws JSONException {
        for (String key : new String[]{"full_name", "address", "phone_number"}) {
            if (form.getOrDefault(key, "").isEmpty()) {
                throw new StandIn.Refused("Nama, alamat dan no. HP harus diisi");
            }
        }
        JSONObject province = store.row("provinces", "province_id", form.get("province"));
        JSONObject city = store.row("cities", "city_id", form.get("city"));
        JSONObject district = store.row("districts", "subdistrict_id", form.get("district"));
        if (province == null || city == null || district == null
                || !city.optString("province_id").equals(form.get("province"))
                || !district.optString("city_id").equals(form.get("city"))) {
            throw new StandIn.Refused("Pilih provinsi, kota dan kecamatan");
        }
        return new JSONObject().put("full_name", form.get("full_name")).put("address", form.get("address"))
                .put("phone_number", form.get("phone_number"))
                .put("province", province.getInt("province_id")).put("province_name", province.getString("province"))
                .put("city", city.getInt("city_id")).put("city_name", city.getString("type") + " " + city.getString("city_name"))
                .put("district", district.getInt("subdistrict_id")).put("district_name", district.getString("subdistrict_name"));
    }
}
