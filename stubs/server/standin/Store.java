// Stand-in for the app builder's server: its in-memory store. Users are JSON records keyed by username (keys
// username, password, name, email, phone and whatever an area adds); tables hold an area's own rows.
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {

    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, JSONObject> apps = new HashMap<>();
    public final Map<String, JSONArray> components = new HashMap<>();
    private final Map<String, JSONArray> tables = new HashMap<>();
    private int lastId;

    public synchronized JSONObject addUser(String username, String password, String name, String email, String phone)
            throws JSONException {
        JSONObject user = new JSONObject().put("username", username).put("password", password).put("name", name)
                .put("email", email).put("phone", phone);
        users.put(username, user);
        return user;
    }

    /** A new token for the user, as a login gives it. */
    public synchronized String login(String username) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, username);
        return token;
    }

    public synchronized JSONObject user(String token) {
        String username = token == null ? null : tokens.get(token);
        return username == null ? null : users.get(username);
    }

    /** The app's settings as app/view.php serves them; a test changes them in place. */
    public synchronized JSONObject addApp(String appuid) throws JSONException {
        JSONObject app = new JSONObject().put("view_uid", appuid).put("layout_color", 1).put("layout_premium_flag", 1)
                .put("text_driver", "Driver").put("driver_waiting_flag", 1).put("login_type", 1).put("register_type", 0)
                .put("password_reset_type", 1);
        apps.put(appuid, app);
        return app;
    }

    public synchronized JSONArray table(String name) {
        JSONArray table = tables.get(name);
        if (table == null) {
            table = new JSONArray();
            tables.put(name, table);
        }
        return table;
    }

    /** The row of the table whose key holds the value, or null. */
    public synchronized JSONObject row(String table, String key, String value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.optJSONObject(i).optString(key).equals(value)) {
                return rows.optJSONObject(i);
            }
        }
        return null;
    }

    public synchronized String newId(String prefix) {
        return prefix + (++lastId);
    }
}
