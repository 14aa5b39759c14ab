// Stand-in for the app builder's server: the account endpoints, answered from the user's record. The codes that
// verify_email.php and sms/requestCode "send" are kept on the record (verify_email_code, verify_phone_code); the
// balance history is the table "balance" (rows: username, creation_date, note, category, amount, currency).
package standin;

import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AccountEndpoints {

    private static final Random RANDOM = new Random();

    static void register(final StandIn standIn) {
        final Store store = standIn.store;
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
            JSONObject app = store.apps.get(form.get("appuid"));
            return StandIn.ok().put("profile", profile.put("app_name", app != null ? app.opt("name") : null));
        });
        standIn.route(StandIn.V3 + "basic/logout.php", form -> {
            store.tokens.remove(form.get("token"));
            return StandIn.ok();
        });
        standIn.route(StandIn.V3 + "basic/verify_email.php", form -> {
            JSONObject user = standIn.user(form);
            if (user.optInt("verified_email") == 1) {
                return StandIn.error("Email sudah terverifikasi");
            }
            user.put("verify_email_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            return StandIn.ok().put("message", "Kode verifikasi dikirim ke " + user.getString("email"))
                    .put("verified_email_type", 1);
        });
        standIn.route(StandIn.V3 + "basic/verify_email_validate.php",
                form -> validate(standIn.user(form), form, "verify_email_code", "verified_email"));
        standIn.route(StandIn.APP + "sms/requestCode", form -> {
            JSONObject user = standIn.user(form);
            if (user.optString("phone").isEmpty()) {
                return StandIn.error("No. HP belum diisi");
            }
            if (user.optInt("verified_phone") == 1) {
                return StandIn.error("No. HP sudah terverifikasi");
            }
            user.put("verify_phone_code", String.valueOf(100000 + RANDOM.nextInt(900000)));
            return StandIn.ok().put("message", "Kode verifikasi dikirim ke " + user.getString("phone"));
        });
        standIn.route(StandIn.APP + "sms/verify",
                form -> validate(standIn.user(form), form, "verify_phone_code", "verified_phone"));
        standIn.route(StandIn.V3 + "account/profile_view.php", form -> {
            JSONObject user = standIn.user(form);
            JSONObject profile = new JSONObject().put("change_username", 0).put("subscribe", user.optInt("subscribe", 1));
            for (String key : new String[]{"photo", "username", "name", "bio", "email", "phone"}) {
                profile.put(key, user.opt(key));
            }
            return StandIn.ok().put("profile", profile);
        });
        standIn.route(StandIn.V3 + "account/profile_update.php", form -> {
            JSONObject user = standIn.user(form);
            String name = form.getOrDefault("name", ""), email = form.getOrDefault("email", "");
            if (name.isEmpty() || email.isEmpty()) {
                return StandIn.error("Nama dan email harus diisi");
            }
            for (JSONObject other : store.users.values()) {
                if (other != user && other.optString("email").equalsIgnoreCase(email)) {
                    return StandIn.error("Email sudah terdaftar");
                }
            }
            user.put("name", name).put("email", email).put("phone", form.get("phone")).put("bio", form.get("bio"));
            return StandIn.ok().put("message", "Profil disimpan");
        });
        standIn.route(StandIn.V3 + "account/balance_view.php", form -> {
            JSONObject user = standIn.user(form);
            JSONArray rows = store.table("balance"), balance = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).optString("username").equals(user.getString("username"))) {
                    balance.put(rows.getJSONObject(i));
                }
            }
            return StandIn.ok().put("balance", balance);
        });
    }

    /** Checks the code the user was sent (kept on the record under codeKey); a right one marks verifiedKey. */
    private static JSONObject validate(JSONObject user, Map<String, String> form, String codeKey, String verifiedKey)
            throws JSONException {
        String code = form.getOrDefault("code", "");
        if (code.isEmpty() || !code.equals(user.optString(codeKey))) {
            return StandIn.error("Kode verifikasi salah");
        }
        user.remove(codeKey);
        user.put(verifiedKey, 1);
        return StandIn.ok().put(verifiedKey, 1).put("message", "Verifikasi berhasil");
    }
}
