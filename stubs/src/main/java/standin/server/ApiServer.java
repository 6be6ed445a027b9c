// Stand-in for the app's backend (not to be had): a small HTTP server on loopback, started in-process
// by the start command and the tests. It speaks the app's own protocol through the app's EncryptUtils
// (request and reply bodies), answers {"state":{"code","msg"},"data":..,"page":{..}} and does the real
// work of each endpoint on an in-memory store seeded from standin/seed/*.json. Each area's endpoints
// are in one class of this package (its register method); GET serves H5 pages, images and uploads.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alibaba.sdk.android.oss.b_2;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import net.dortalix.peace.common.ServerConfig;
import net.dortalix.peace.utils.EncryptUtils;

public final class ApiServer {

    /** Does one endpoint's work; returns the reply's data (a Reply for a paged one). */
    public interface Endpoint {
        Object handle(Call call) throws Fail;
    }

    private static ApiServer running;

    public final Store store = new Store();
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    private ApiServer() throws IOException {
        URI base = URI.create(ServerConfig.BASE);
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
        LaunchEndpoints.register(this);
        AccountEndpoints.register(this);
        WebEndpoints.register(this);
        HomeEndpoints.register(this);
        CommunityEndpoints.register(this);
        WorksEndpoints.register(this);
        MineEndpoints.register(this);
        ArtisanEndpoints.register(this);
        OrderEndpoints.register(this);
        http.start();
    }

    /** Starts the server where ServerConfig.BASE points, with a freshly seeded store. */
    public static synchronized ApiServer start() {
        stop();
        try {
            running = new ApiServer();
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: " + e, e);
        }
        return running;
    }

    public static synchronized ApiServer get() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Registers the endpoint at one of ApiUrls' addresses. */
    public void on(String url, Endpoint endpoint) {
        endpoints.put(URI.create(url).getPath(), endpoint);
    }

    /** The address under which the server serves a path, e.g. url("h5/about"). */
    public static String url(String path) {
        return ServerConfig.BASE + path;
    }

    /** A stored image path as an address; a missing or empty path and a full address stay as they are. */
    static String absolute(String path) {
        return path == null || path.isEmpty() || path.startsWith("http") ? path : url(path);
    }

    /** The address of the plain H5 page titled {@code title}. */
    static String page(String title) {
        try {
            return url("h5/" + URLEncoder.encode(title, "UTF-8").replace("+", "%20"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path);
            } else {
                servePost(ex, path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        }
    }

    private void servePost(HttpExchange ex, String path) throws IOException {
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            send(ex, 404, "text/plain", ("no endpoint " + path).getBytes("UTF-8"));
            return;
        }
        JsonObject reply = new JsonObject();
        JsonObject state = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(new EncryptUtils().decode(EncryptUtils.readAll(ex.getRequestBody()))).getAsJsonObject();
            Object data;
            synchronized (store) {
                data = endpoint.handle(new Call(this, request));
            }
            if (data instanceof Reply) {
                reply.add("page", gson.toJsonTree(((Reply) data).page));
                data = ((Reply) data).data;
            }
            reply.add("data", gson.toJsonTree(data));
            state.addProperty("code", 2000);
            state.addProperty("msg", "ok");
        } catch (Fail f) {
            if (f instanceof AccountEndpoints.Answer) {
                reply.add("data", gson.toJsonTree(((AccountEndpoints.Answer) f).data));
            }
            state.addProperty("code", f.code);
            state.addProperty("msg", f.getMessage());
        }
        reply.add("state", state);
        System.out.println("stand-in server: " + path + " -> " + state);
        send(ex, 200, "application/json", new EncryptUtils().encodeText(reply.toString()));
    }

    /** h5/<name>: a plain page titled by its name; img/<name>: a small PNG; oss/<bucket>/<key>: an upload. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/h5/")) {
            String name = path.substring(4);
            send(ex, 200, "text/html; charset=utf-8", ("<html><head><title>" + name + "</title></head><body>"
                    + name + "</body></html>").getBytes("UTF-8"));
        } else if (path.startsWith("/img/")) {
            try (InputStream in = ApiServer.class.getResourceAsStream("/standin/placeholder.png")) {
                send(ex, 200, "image/png", EncryptUtils.readAll(in));
            }
        } else if (path.startsWith("/oss/")) {
            String[] bucketAndKey = path.substring(5).split("/", 2);
            File file = b_2.objectFile(bucketAndKey[0], bucketAndKey.length > 1 ? bucketAndKey[1] : "");
            if (file.isFile()) {
                send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } else {
            send(ex, 404, "text/plain", new byte[0]);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

}
