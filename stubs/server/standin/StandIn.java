// Stand-in for the app builder's server (www/app/rtd.appbuilder.example), which can't be had here: a small working
// replacement on 127.0.0.1 with the JDK's HttpServer and an in-memory Store. Each area registers one handler per
// endpoint the app posts to (its *Endpoints file); a handler reads the form fields and answers from the store.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandIn {

    public static final String V3 = "www.appbuilder.example/api/v3/";
    public static final String APP = "app.appbuilder.example/api/";
    public static final String RTD = "rtd.appbuilder.example/api/v3/";

    public interface Endpoint {
        JSONObject answer(Map<String, String> form) throws JSONException;
    }

    public final Store store = new Store();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final HttpServer server;

    public StandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        AppEndpoints.register(this);
        AuthEndpoints.register(this);
        AccountEndpoints.register(this);
        AddressEndpoints.register(this);
        DriverEndpoints.register(this);
        PartnerEndpoints.register(this);
        CtaEndpoints.register(this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** path: host and path of the app's url, as in V3 + "basic/login.php". */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("error", false);
    }

    public static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("error_msg", message);
    }

    /** The user that the form's token (or access_token) belongs to; refuses an unknown one. */
    public JSONObject user(Map<String, String> form) throws JSONException {
        String token = form.containsKey("token") ? form.get("token") : form.get("access_token");
        JSONObject user = store.user(token);
        if (user == null) {
            throw new Refused("Sesi tidak valid, silakan masuk lagi");
        }
        return user;
    }

    /** Thrown by a handler to answer {"error":true,"error_msg":message}. */
    public static class Refused extends JSONException {
        public Refused(String message) {
            super(message);
        }
    }

    public static Map<String, String> parseForm(String raw) {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Endpoint endpoint = routes.get(exchange.getRequestURI().getPath().substring(1));
        int status = 200;
        byte[] body;
        if (endpoint == null) {
            status = 404;
            body = "{}".getBytes(StandardCharsets.UTF_8);
        } else {
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            String answer;
            try {
                synchronized (store) {
                    answer = endpoint.answer(form).toString();
                }
            } catch (Refused e) {
                answer = "{\"error\":true,\"error_msg\":" + JSONObject.quote(e.getMessage()) + "}";
            } catch (Exception e) {
                status = 500;
                answer = "{}";
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** The demo that the start command and a stand-in started alone serve: one app and one driver. */
    public void seedDemo(String appuid) throws JSONException {
        JSONObject app = store.addApp(appuid);
        app.put("name", "Dtrans Rangkasbitung");
        JSONObject cta = new JSONObject().put("type", 16).put("label", "Driver");
        store.components.put(appuid, new JSONArray().put(new JSONObject().put("seq", 0).put("category", 4)
                .put("name", "Menu").put("cta", new JSONArray().put(cta))));
        store.addUser("driver", "rahasia", "Driver Demo", "driver@example.com", "081200000000").put("driver_status", 2)
                .put("driver_license_plate", "A 1234 BC").put("driver_model", "Honda Vario").put("balance_total", 150000);
    }

    /** Starts the stand-in alone: java ... standin.StandIn [port] */
    public static void main(String[] args) throws Exception {
        StandIn standIn = new StandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        standIn.seedDemo("Dtransrangkasbitung");
        System.out.println("Stand-in on http://127.0.0.1:" + standIn.port() + "/<host>/<path>, user driver / rahasia");
    }
}
