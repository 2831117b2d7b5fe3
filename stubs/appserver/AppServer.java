/*
 * Stand-in for the app's own server at app-server.example (not the real server): a small HTTPS
 * server on the JDK's com.sun.net.httpserver with the four PHP endpoints that ApiClient posts to,
 * and the info and wall pages that the WebViews load. It checks the project number and API key,
 * keeps the devices and profiles it registered, records reported errors, and answers the ad
 * medium id from its own setting.
 *
 * Run: java -cp target/classes appserver.AppServer [--port 443] [--project-number N]
 *      [--api-key K] [--medium-id M] [--keystore stubs/app-server.p12]
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

    private static final String COMPLETE = "complete";
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>%1$s</title></head>"
            + "<body><h1>%1$s</h1><p><a href=\"https://app-server.example/%2$s/android/more.html\">%3$s</a></p>"
            + "<p><a href=\"market://details?id=com.nordavex.android.diagnosis.angeldevil\">Google Play</a></p>"
            + "</body></html>";

    private final String projectNumber;
    private final String apiKey;
    private final int mediumId;
    private final HttpsServer server;

    /** Registered devices: registration id to its os_version and product_name. */
    public final Map<String, Map<String, String>> devices = new ConcurrentHashMap<>();
    /** Profiles of registered devices: registration id to its sex and birth date. */
    public final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    /** Reported errors, each as the posted form. */
    public final List<Map<String, String>> errors = new CopyOnWriteArrayList<>();

    public AppServer(int port, String projectNumber, String apiKey, int mediumId, String keystore)
            throws Exception {
        this.projectNumber = projectNumber;
        this.apiKey = apiKey;
        this.mediumId = mediumId;

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        server.createContext("/", this::handle);
        server.start();
    }

    /** TLS with the key and certificate of the keystore (password changeit). */
    public static SSLContext sslContext(String keystore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange);
        String type = "text/plain; charset=utf-8";
        String body;
        int status = 200;

        if (path.equals("/regist/android/gcm_register.php")) {
            body = register(form);
        } else if (path.equals("/regist/android/gcm_profile.php")) {
            body = profile(form);
        } else if (path.equals("/regist/android/regist_error.php")) {
            body = reportError(form);
        } else if (path.equals("/load/android/get_advertising.php")) {
            type = "application/json";
            body = advertising(form);
        } else if (path.startsWith("/info/android/")) {
            type = "text/html; charset=utf-8";
            body = String.format(PAGE, "お知らせ", "info", "過去のお知らせ");
        } else if (path.startsWith("/wall/android/")) {
            type = "text/html; charset=utf-8";
            body = String.format(PAGE, "おすすめアプリ", "wall", "もっと見る");
        } else {
            status = 404;
            body = "not found";
        }

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String register(Map<String, String> form) {
        if (!projectNumber.equals(form.get("project_number")) || !apiKey.equals(form.get("api_key"))) {
            return "invalid project number or api key";
        }
        String id = form.get("registration_id");
        if (id == null || id.isEmpty()) {
            return "registration_id is missing";
        }
        Map<String, String> device = new HashMap<>();
        device.put("os_version", form.get("os_version"));
        device.put("product_name", form.get("product_name"));
        devices.put(id, device);
        return COMPLETE;
    }

    private String profile(Map<String, String> form) {
        if (!apiKey.equals(form.get("api_key"))) {
            return "invalid api key";
        }
        String id = form.get("registration_id");
        if (id == null || !devices.containsKey(id)) {
            return "unknown registration_id";
        }
        Map<String, String> profile = new HashMap<>(form);
        profile.remove("api_key");
        profiles.put(id, profile);
        return COMPLETE;
    }

    /** Every report is recorded, also one with a wrong key, which is what such an app sends. */
    private String reportError(Map<String, String> form) {
        errors.add(form);
        System.out.println("error reported: type " + form.get("err_type_id") + " in "
                + form.get("activity_class_name") + ": " + form.get("error_detail"));
        if (!projectNumber.equals(form.get("project_number")) || !apiKey.equals(form.get("api_key"))) {
            return "invalid project number or api key";
        }
        return COMPLETE;
    }

    private String advertising(Map<String, String> form) {
        if (!projectNumber.equals(form.get("project_number")) || !apiKey.equals(form.get("api_key"))) {
            return "{\"is_success\":false,\"fatal\":\"invalid project number or api key\",\"medium_id\":0}";
        }
        return "{\"is_success\":true,\"fatal\":\"\",\"medium_id\":" + mediumId + "}";
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<>();
        options.put("--port", "443");
        options.put("--project-number", "100000000001");
        options.put("--api-key", "angeldevil-api-key");
        options.put("--medium-id", "1");
        options.put("--keystore", "stubs/app-server.p12");
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i], args[i + 1]);
        }
        int port = Integer.parseInt(options.get("--port"));
        new AppServer(port, options.get("--project-number"), options.get("--api-key"),
                Integer.parseInt(options.get("--medium-id")), options.get("--keystore"));
        System.out.println("app server stand-in listening on https://127.0.0.1:" + port);
    }
}
