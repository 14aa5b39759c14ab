// Stand-in for the app builder's server: the app's settings and components (app/view.php) and one item
// (item/view.php) from the table "items", whose rows hold the keys model.Item reads.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

class AppEndpoints {

    static void register(final StandIn standIn) {
        standIn.route(StandIn.V3 + "app/view.php", form -> {
            JSONObject app = standIn.store.apps.get(form.get("appuid"));
            if (app == null) {
                return StandIn.error("Aplikasi tidak ditemukan");
            }
            JSONArray components = standIn.store.components.get(form.get("appuid"));
            return StandIn.ok().put("app", app).put("component", components != null ? components : new JSONArray());
        });
        standIn.route(StandIn.V3 + "item/view.php", form -> {
            JSONObject item = standIn.store.row("items", "view_uid", form.get("view_uid"));
            return item != null ? StandIn.ok().put("item", item) : StandIn.error("Item tidak ditemukan");
        });
    }
}
