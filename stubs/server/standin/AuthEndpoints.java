// Stand-in for the app builder's server: log in, register, forgotten password and the bearer token.
package standin;

import org.json.JSONObject;

class AuthEndpoints {

    static void register(final StandIn standIn) {
        final Store store = standIn.store;
        standIn.route(StandIn.V3 + "basic/login.php", form -> {
            String username = form.getOrDefault("username", ""), password = form.getOrDefault("password", "");
            if (username.isEmpty() || password.isEmpty()) {
                return StandIn.error("Username dan password harus diisi");
            }
            JSONObject user = store.users.get(username);
            if (user == null) {
                return StandIn.error("Username tidak terdaftar");
            }
            if (!user.getString("password").equals(password)) {
                return StandIn.error("Password salah");
            }
            return StandIn.ok().put("token", store.login(username));
        });
        standIn.route(StandIn.V3 + "basic/register.php", form -> {
            for (String key : new String[]{"name", "username", "email", "phone", "password"}) {
                if (form.getOrDefault(key, "").isEmpty()) {
                    return StandIn.error("Semua data harus diisi");
                }
            }
            if (store.users.containsKey(form.get("username"))) {
                return StandIn.error("Username sudah dipakai");
            }
            for (JSONObject user : store.users.values()) {
                if (user.getString("email").equalsIgnoreCase(form.get("email"))) {
                    return StandIn.error("Email sudah terdaftar");
                }
            }
            store.addUser(form.get("username"), form.get("password"), form.get("name"), form.get("email"), form.get("phone"));
            return StandIn.ok().put("message", "Pendaftaran berhasil, silakan masuk");
        });
        standIn.route(StandIn.V3 + "basic/forgot.php", form -> {
            String email = form.getOrDefault("email", "");
            if (email.isEmpty()) {
                return StandIn.error("Email harus diisi");
            }
            for (JSONObject user : store.users.values()) {
                if (user.getString("email").equalsIgnoreCase(email)) {
                    user.put("reset_code", store.newId("reset-"));
                    return StandIn.ok().put("message", "Link ganti password telah dikirim ke " + email);
                }
            }
            return StandIn.error("Email tidak terdaftar");
        });
        standIn.route(StandIn.APP + "loginToken", form -> {
            standIn.user(form);
            return StandIn.ok().put("token", store.newId("bearer-"));
        });
    }
}
