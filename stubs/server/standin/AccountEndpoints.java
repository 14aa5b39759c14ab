// Stand-in for the app builder's server: the account endpoints, answered from the user's record.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class AccountEndpoints {

    static void register(final StandIn standIn) {
        standIn.route(StandIn.V3 + "account/profile.php", form -> {
            JSONObject user = standIn.user(form);
            JSONObject profile = new JSONObject().put("apps", new JSONArray())
                    .put("currency", user.optString("currency", "Rp")).put("balance_flag", user.optInt("balance_flag", 1))
                    .put("driver_rating", user.optDouble("driver_rating", 0));
            for (String key : new String[]{"photo", "username", "name", "phone", "bio", "email"}) {
                profile.put(key, user.opt(key));
            }
            for (String key : new String[]{"balance_total", "verified_email", "need_verified_email", "verified_phone",
                    "need_verified_phone", "driver_status", "driver_points_flag", "driver_points", "driver_order_finish",
                    "partner_status"}) {
                profile.put(key, user.optInt(key));
            }
            JSONObject app = standIn.store.apps.get(form.get("appuid"));
            return StandIn.ok().put("profile", profile.put("app_name", app != null ? app.opt("name") : null));
        });
    }
}
