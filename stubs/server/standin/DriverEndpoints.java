// Stand-in for the app builder's server: the driver endpoints and one order's detail, from the store.
// User record keys: driver_status (0 none, 1 registered, 2 accepted), driver_license_plate, driver_model, types
// (array of R.array.vehicle_type indices), driver_order (1 while taking orders), lat/lng (last location sent).
// Table "orders": an order waits for drivers while it has no "driver" and "driver_waiting" is 1;
// a driver's current order has "driver" = the driver and driver_status below 3; history: driver_status 3 (done).
package standin;

import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

class DriverEndpoints {

    static final int DRIVER_DONE = 3;

    static void register(final StandIn standIn) {
        final Store store = standIn.store;
        standIn.route(StandIn.RTD + "account/driver_view.php", form -> {
            JSONObject user = standIn.user(form);
            JSONObject driver = new JSONObject().put("driver_status", user.optInt("driver_status"))
                    .put("driver_license_plate", user.opt("driver_license_plate")).put("driver_model", user.opt("driver_model"))
                    .put("driver_order", user.optInt("driver_order")).put("types", user.opt("types"));
            JSONArray current = orders(store, o -> isDriver(o, user) && o.optInt("driver_status") < DRIVER_DONE);
            return StandIn.ok().put("driver", driver.put("order", current.opt(0)));
        });
        standIn.route(StandIn.V3 + "account/driver_update_order.php", form -> {
            JSONObject user = standIn.user(form);
            if (user.optInt("driver_status") != 2) {
                return StandIn.error("Anda belum terdaftar sebagai driver");
            }
            user.put("driver_order", "1".equals(form.get("driver_order")) ? 1 : 0);
            return StandIn.ok();
        });
        standIn.route(StandIn.RTD + "account/driver_update_location_v2.php", form -> {
            JSONObject user = standIn.user(form);
            if (form.getOrDefault("lat", "").isEmpty() || form.getOrDefault("lng", "").isEmpty()) {
                return StandIn.error("Lokasi tidak valid");
            }
            user.put("lat", Double.parseDouble(form.get("lat"))).put("lng", Double.parseDouble(form.get("lng")));
            return StandIn.ok();
        });
        standIn.route(StandIn.V3 + "account/driver_waiting_view.php", form -> {
            standIn.user(form);
            return StandIn.ok().put("order", orders(store, DriverEndpoints::isWaiting));
        });
        standIn.route(StandIn.V3 + "account/driver_history_view.php", form -> {
            JSONObject user = standIn.user(form);
            return StandIn.ok().put("order", orders(store, o -> isDriver(o, user) && o.optInt("driver_status") == DRIVER_DONE));
        });
        standIn.route(StandIn.V3 + "order/view_detail.php", form -> {
            JSONObject user = standIn.user(form);
            JSONObject order = store.row("orders", "unique_id", form.getOrDefault("unique_id", ""));
            if (order == null || !(isDriver(order, user) || user.getString("username").equals(order.optString("username"))
                    || user.optInt("driver_status") == 2 && isWaiting(order))) {
                return StandIn.error("Order tidak ditemukan");
            }
            return StandIn.ok().put("order", order);
        });
        standIn.route(StandIn.APP + "user/driver/register", form -> {
            JSONObject user = standIn.user(form);
            JSONArray types = new JSONArray(form.getOrDefault("types", "[]"));
            if (user.optInt("driver_status") != 0) {
                return StandIn.error("Anda sudah terdaftar sebagai driver");
            }
            if (form.getOrDefault("driver_license_plate", "").isEmpty()) {
                return StandIn.error("Plat nomor harus diisi");
            }
            if (form.getOrDefault("driver_model", "").isEmpty()) {
                return StandIn.error("Model kendaraan harus diisi");
            }
            if (types.length() == 0) {
                return StandIn.error("Pilih minimal satu jenis kendaraan");
            }
            user.put("driver_status", 1).put("driver_license_plate", form.get("driver_license_plate"))
                    .put("driver_model", form.get("driver_model")).put("types", types);
            return StandIn.ok();
        });
    }

    private static boolean isDriver(JSONObject order, JSONObject user) {
        return user.optString("username").equals(order.optString("driver"));
    }

    private static boolean isWaiting(JSONObject order) {
        return !order.has("driver") && order.optInt("driver_waiting") == 1;
    }

    private static JSONArray orders(Store store, Predicate<JSONObject> chosen) {
        JSONArray rows = store.table("orders"), result = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            if (chosen.test(rows.optJSONObject(i))) {
                result.put(rows.optJSONObject(i));
            }
        }
        return result;
    }
}
