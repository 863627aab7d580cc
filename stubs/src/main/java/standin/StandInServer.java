package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the servers the code calls, on 127.0.0.1 for the JVM it runs in: the plugin update
 * service (https://plugin-service.example/) and the game's server (https://api.example/ and
 * https://gameserver.example/), all reached through a URL stream handler for "https". No URL in
 * the code is edited.
 */
public final class StandInServer {

    public static final String PLUGIN_HOST = "plugin-service.example";
    /** The framework the served plugin archive is built for. */
    public static String pluginFramework = "103";
    /**
     * Set by a test: the answer for a path's last segment, e.g. "login.php", instead of the
     * computed one; a String is the body, an Integer the HTTP status of an error answer.
     */
    public static final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();
    /** Whether login.php finds the account's real name certified. */
    public static boolean certified = true;
    /** umid to token of each sign-in the SDK stand-in gave out. */
    static final Map<String, String> logins = new ConcurrentHashMap<String, String>();

    private static HttpServer server;

    private StandInServer() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final int port = server.getAddress().getPort();
        server.createContext("/api/common/pluginUpdate", exchange -> {
            File archive = archive();
            // Ignores the request; each call writes a fresh archive, whose md5 matches what
            // /plugin/ serves while pluginFramework is unchanged.
            answer(exchange, "{\"code\":2000,\"type\":1,\"updateMode\":1,\"fileName\":\"dorrevik.zip\","
                    + "\"url\":\"https://" + PLUGIN_HOST + "/plugin/dorrevik.zip\",\"sign\":\"\","
                    + "\"md5\":\"" + md5(Files.readAllBytes(archive.toPath())) + "\"}");
        });
        server.createContext("/plugin/", exchange -> answer(exchange, Files.readAllBytes(archive().toPath())));
        server.createContext("/PetMulti/Gameserver/Amfphp/service_call/pay/", exchange -> {
            String body = read(exchange.getRequestBody());
            Map<String, String> form = form(body);
            String path = exchange.getRequestURI().getPath();
            String umid = form.get("umid");
            String token = form.get("token");
            if (path.endsWith("/dcn/login.php")) {
                // Checks only that token and umid are non-empty, not that they match a sign-in,
                // unlike pay.php below.
                answer(exchange, isEmpty(token) || isEmpty(umid) ? "{\"err\":\"1\",\"msg\":\"token或umid为空\"}"
                        : "{\"err\":\"0\",\"ret\":{\"is_certified\":" + (certified ? 1 : 0) + "}}");
            } else if (path.endsWith("/dcn/pay.php")) {
                answer(exchange, token != null && token.equals(logins.get(umid))
                        ? "{\"err\":\"0\",\"ret\":{\"order\":\"" + UUID.randomUUID() + "\"}}"
                        : "{\"err\":\"1\",\"msg\":\"登录已失效\"}");
            } else {
                // Any other path under this context echoes the request body back.
                answer(exchange, body);
            }
        });
        server.start();
        // Sends every https URL in this JVM to this server over plain HTTP, keeping only path and
        // query, so no TLS takes place; URL allows one factory per JVM, and a second setting
        // throws an Error.
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                return new URL("http", "127.0.0.1", port, url.getFile()).openConnection();
            }
        });
    }

    private static File archive() throws IOException {
        File file = File.createTempFile("dorrevik", ".zip");
        file.deleteOnExit();
        StandInSdk.writeArchive(file, pluginFramework);
        return file;
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), "UTF-8");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        answer(exchange, body.getBytes("UTF-8"));
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object override = answers.get(path.substring(path.lastIndexOf('/') + 1));
        int status = override instanceof Integer ? (Integer) override : 200;
        if (override != null) {
            body = (status == 200 ? override.toString() : "HTTP " + status).getBytes("UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
