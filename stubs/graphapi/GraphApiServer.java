/*
 * Stand-in for Facebook's Graph API, a sign-in service that can't be had: a small HTTPS server on
 * this machine that keeps app requests in memory. GET me/apprequests answers them ("data", each
 * with "id" and "from.id"); DELETE of a request's id removes it. Runs point the SDK at it with
 * Settings.setFacebookDomain("localhost:" + port()), graph.localhost resolving to this machine.
 *
 * The SDK asks for chunked streaming on every request, which only Android's HTTP stack ignores on a
 * GET; start() therefore hands http and https URLs to that stack (android-all's okhttp), as on a
 * phone, once per JVM.
 */
package graphapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GraphApiServer {
    private static boolean androidHttpInstalled = false;

    private final HttpsServer server;
    /** Request id to sender id, oldest first. */
    private final Map<String, String> requests = new LinkedHashMap<String, String>();
    private int nextId = 1;
    private int served = 0;

    /** Serves HTTPS with the key in the PKCS12 key store at keyStorePath. */
    public GraphApiServer(String keyStorePath, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStorePath)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
    }

    public void start() {
        synchronized (GraphApiServer.class) {
            if (!androidHttpInstalled) {
                URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new com.android.okhttp.HttpsHandler()
                        : "http".equals(protocol) ? new com.android.okhttp.HttpHandler() : null);
                androidHttpInstalled = true;
            }
        }
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A friend's app request to the player; returns its id. */
    public synchronized String addRequest(String fromId) {
        String id = Integer.toString(nextId++) + "_" + fromId;
        requests.put(id, fromId);
        return id;
    }

    /** How many calls the server has answered. */
    public synchronized int served() {
        return served;
    }

    public synchronized List<String> requestIds() {
        return new ArrayList<String>(requests.keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        String body;
        synchronized (this) {
            served++;
            if ("GET".equals(method) && path.endsWith("/me/apprequests")) {
                StringBuilder data = new StringBuilder();
                for (Map.Entry<String, String> request : requests.entrySet()) {
                    data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(request.getKey())
                            .append("\",\"from\":{\"id\":\"").append(request.getValue()).append("\"}}");
                }
                body = "{\"data\":[" + data + "]}";
            } else if ("DELETE".equals(method) && requests.remove(path.substring(path.lastIndexOf('/') + 1)) != null) {
                body = "{\"success\":true}";
            } else {
                status = 404;
                body = "{\"error\":{\"message\":\"Unknown path " + path + "\",\"type\":\"GraphMethodException\",\"code\":100}}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
