// Stand-in for the app's backend server: a plain HTTP server on 127.0.0.1 for the /v2/app/...
// endpoints IdiomCommonService declares, speaking the app's wire format. A request body is
// {"params": hex}, the hex being the JSON RSA-encrypted with the app's request private key in
// 117-byte blocks; it is decrypted with the request public key held here and its "sign" checked
// (md5 of the body-sign salt + the JSON of the fields minus sign, checkHttpData and
// locationInfo). The answer is JSON encrypted with the response private key held here, as hex,
// which the app decrypts with its response public key. It also serves WeChat's two GET endpoints
// (plain JSON), the update file and the ad-check URLs it hands out. When the system property
// stubs.server.tlsKeyStore names a PKCS12 key store (password "changeit"; the build makes one for
// api.weixin.qq.com), everything is also served over HTTPS on 127.0.0.1:443, where the JVM's
// hosts file sends WeChat's API host. Answers come from BackendState; every request is recorded
// (path + decrypted JSON) for tests.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class BackendServer {

    /** Public half of the app's request key (EncryptManager.requestSign is the private half). */
    static final String REQUEST_PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDrIkea/kgEW0u5r/bfK9kgXfPMb25QJyLl4SW3uL3OJLp387X5LjDPUVfM2votG0ZPauaC2gXzOt5hclUbkLNAI9NXnzS0tpT/eSEFBa7Dm8HTFa4pufUGVMPcky1p2D5eGMG4gRjlh+y/VW54DlbJRWlwK1+AYNA/uOFrnT/GBQIDAQAB";

    /** Private half of the response key (EncryptManager.responseSign is the public half). */
    static final String RESPONSE_PRIVATE_KEY =
            "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAMC86WelN6jvhpJm4Aw339Rl8/DvNA0+AhaN5aqWwyWr4ZPKVxp1v2pdgjQDytL7YDXrZECWcunYttd3SkU6o6cZ1JrqkpWFm+OSAyOaSMcgit3cgV/y+TVDJaLVisWTBlnFDKtWTXKEI+a6CiuJhmrNgCaP7f9zTJSB96GxDNi7AgMBAAECgYA/B4hs1KL3JB2mEu6CEGOqWg0EZbVn/zc/mPfaaaM31pXWdv01Mfx/FEVYLUVO6dX0zB3k4U6DGtPwcppfOWX61hFq1+sdw6fUcSQOENK61ivZeFmkciyOc8hjbqyMGVHlumNS2bz5S3FHOV88RWBKYdxULbT48pwwy3bueOfuQQJBAOhaGN3r7vChLq2WB75eryvk//GKxbrgqOI7Cz4A0dv+4rT/LqmDBeDi6UzELQoHDzf1x/aqozjUOU4PLbBKDn8CQQDUWq0hUN4FMXXP+ImY0rvTsjK5I+9pS9sEz/Dat2eOiVb/5Aw8/WqHzEgfIBXzQmUEyRQ67v+jPGaUCu0sKc/FAkA1WqMFKq02cjyuvZnPnBxrXu1qwKwA6p+9O0OsnDGUa+YRG9vSLvUFm/VonE+fUtmqxvSA7tQGM61pAFFEfuzvAkAbhpFwgxn0VF/wEEhNres42p1mkDjlTjbandWblDBxMm47hyTq9vJLHfivSCpwOMf9Yc8kgHxUfWzSfcQWeGj9AkATtviWlifr3xP2tCoXarq5KyXK+HsUTM1+siPpVjnJu4FDvTvtCqW0T+Itgh0Sy6CS+nRQCO5Zngmd+CpUZ+M2";

    /** The salt put in front of the signed JSON (EncryptManager.bodySign). */
    static final String BODY_SIGN = "f1c515e5413d5af6145bd42902193d5d";

    /** Keys left out of the sign, as the app leaves them out. */
    private static final String[] UNSIGNED = {"sign", "checkHttpData", "locationInfo"};

    /** The update file init/version points at. */
    static final byte[] APK_BYTES = new byte[64 * 1024];

    static {
        new Random(24111901L).nextBytes(APK_BYTES);
    }

    /** One request as the server received it; json is the decrypted body (or the GET query). */
    public static class Recorded {
        public final String method;
        public final String path;
        public final Map<String, String> headers;
        public final String body;
        public final Map<String, Object> json;

        Recorded(String method, String path, Map<String, String> headers, String body, Map<String, Object> json) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.json = json;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + body;
        }
    }

    private final BackendState state = new BackendState();
    private final List<Recorded> recorded = Collections.synchronizedList(new ArrayList<Recorded>());
    private final Gson gson = new Gson();
    private HttpServer server;
    private HttpsServer httpsServer;
    private ExecutorService executor;
    private String baseUrl;

    /** Starts on a free port; returns the base URL, e.g. "http://127.0.0.1:40123/". */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        if (server != null) {
            return baseUrl;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        String keyStore = System.getProperty("stubs.server.tlsKeyStore");
        if (keyStore != null) {
            startHttps(keyStore);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        state.baseUrl = baseUrl;
        return baseUrl;
    }

    private void startHttps(String keyStorePath) throws IOException {
        char[] password = "changeit".toCharArray();
        try (FileInputStream in = new FileInputStream(keyStorePath)) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } catch (BindException e) {
            // port 443 needs root (or CAP_NET_BIND_SERVICE); only WeChat's host is unreachable then
            System.err.println("stand-in server: no HTTPS listener on 127.0.0.1:443: " + e);
            return;
        }
        httpsServer.setExecutor(executor);
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
    }

    public synchronized void stop() {
        if (httpsServer != null) {
            httpsServer.stop(0);
            httpsServer = null;
        }
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public BackendState getState() {
        return state;
    }

    /** Every request received so far, in order. */
    public List<Recorded> getRequests() {
        synchronized (recorded) {
            return new ArrayList<>(recorded);
        }
    }

    /** The decrypted bodies received on one path (e.g. "/v2/app/log"), in order. */
    public List<Map<String, Object>> getBodies(String path) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Recorded rec : getRequests()) {
            if (rec.path.equals(path)) {
                r.add(rec.json);
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            byte[] raw = readAll(ex.getRequestBody());
            if (path.startsWith("/v2/app/") && "POST".equals(method)) {
                handleApi(ex, path, headers, raw);
                return;
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            Map<String, Object> queryJson = new LinkedHashMap<String, Object>(query);
            String text = new String(raw, StandardCharsets.UTF_8);
            recorded.add(new Recorded(method, path, headers,
                    "GET".equals(method) ? gson.toJson(query) : text, queryJson));
            if ("GET".equals(method) && path.equals("/sns/oauth2/access_token")) {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(state.weChatAccessToken(query)).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.equals("/sns/userinfo")) {
                send(ex, 200, "application/json; charset=UTF-8", gson.toJson(state.weChatUserInfo(query)).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.equals("/download/" + state.settings.latestApkName)) {
                send(ex, 200, "application/vnd.android.package-archive", APK_BYTES);
            } else if (path.equals("/adcheck")) {
                send(ex, 200, "application/json; charset=UTF-8", "{\"ok\":true}".getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(method) && path.equals("/h5/index.html")) {
                send(ex, 200, "text/html; charset=UTF-8",
                        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>game</title></head><body></body></html>"
                                .getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void handleApi(HttpExchange ex, String path, Map<String, String> headers, byte[] raw) throws Exception {
        String json;
        Map<String, Object> body;
        try {
            Map<String, Object> outer = gson.fromJson(new String(raw, StandardCharsets.UTF_8),
                    new TypeToken<HashMap<String, Object>>() {
                    }.getType());
            json = decrypt((String) outer.get("params"));
            body = gson.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            recorded.add(new Recorded("POST", path, headers, new String(raw, StandardCharsets.UTF_8), null));
            sendEncrypted(ex, BackendState.error(400, "bad request"));
            return;
        }
        recorded.add(new Recorded("POST", path, headers, json, body));
        if (!signMatches(body)) {
            sendEncrypted(ex, BackendState.error(401, "sign error"));
            return;
        }
        Map<String, Object> answer = state.handle(path, body, headers);
        if (answer == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        sendEncrypted(ex, answer);
    }

    private void sendEncrypted(HttpExchange ex, Map<String, Object> answer) throws Exception {
        byte[] hex = encrypt(gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        send(ex, 200, "application/json; charset=UTF-8", hex);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    // ------------------------------------------------------------------ sign

    /**
     * The app signs the JSON of a java.util.HashMap, so the text's key order is the map's bucket
     * order: keys sorted by their bucket for the map's capacity, keys sharing a bucket in the
     * order they were put. Which capacity and which put order depend on how the app built the
     * map, so each capacity such a map can have is tried, first with shared buckets in the order
     * the keys came in the body (the usual case), then with every other order within them; the
     * values must match exactly either way.
     */
    private boolean signMatches(Map<String, Object> body) {
        Object sign = body.get("sign");
        if (!(sign instanceof String)) {
            return false;
        }
        List<String> keys = new ArrayList<>(body.keySet());
        for (String k : UNSIGNED) {
            keys.remove(k);
        }
        int minCap = 1;
        while (minCap * 3 < keys.size() * 4) {
            minCap <<= 1;
        }
        Set<List<String>> tried = new HashSet<>();
        for (int cap = minCap; cap <= (1 << 12); cap <<= 1) {
            List<String> inOrder = new ArrayList<>();
            for (List<String> bucket : bucketsFor(keys, cap)) {
                inOrder.addAll(bucket);
            }
            if (tried.add(inOrder) && signOf(body, inOrder).equals(sign)) {
                return true;
            }
        }
        for (int cap = minCap; cap <= (1 << 12); cap <<= 1) {
            List<List<String>> buckets = bucketsFor(keys, cap);
            if (countOrders(buckets) > 5000) {
                continue;
            }
            for (List<String> order : orders(buckets)) {
                if (tried.add(order) && signOf(body, order).equals(sign)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String signOf(Map<String, Object> body, List<String> order) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : order) {
            m.put(k, body.get(k));
        }
        return BackendState.md5(BODY_SIGN + gson.toJson(m));
    }

    private static List<List<String>> bucketsFor(List<String> keys, int cap) {
        Map<Integer, List<String>> byBucket = new TreeMap<>();
        for (String k : keys) {
            int h = k.hashCode();
            int bucket = (h ^ (h >>> 16)) & (cap - 1);
            byBucket.computeIfAbsent(bucket, b -> new ArrayList<>()).add(k);
        }
        return new ArrayList<>(byBucket.values());
    }

    private static long countOrders(List<List<String>> buckets) {
        long n = 1;
        for (List<String> b : buckets) {
            for (int i = 2; i <= b.size(); i++) {
                n *= i;
            }
            if (n > 1_000_000) {
                return n;
            }
        }
        return n;
    }

    private static List<List<String>> orders(List<List<String>> buckets) {
        List<List<String>> result = new ArrayList<>();
        result.add(new ArrayList<String>());
        for (List<String> bucket : buckets) {
            List<List<String>> perms = permutations(bucket);
            List<List<String>> next = new ArrayList<>();
            for (List<String> prefix : result) {
                for (List<String> p : perms) {
                    List<String> o = new ArrayList<>(prefix);
                    o.addAll(p);
                    next.add(o);
                }
            }
            result = next;
        }
        return result;
    }

    private static List<List<String>> permutations(List<String> items) {
        List<List<String>> r = new ArrayList<>();
        if (items.size() <= 1) {
            r.add(new ArrayList<>(items));
            return r;
        }
        for (int i = 0; i < items.size(); i++) {
            List<String> rest = new ArrayList<>(items);
            String first = rest.remove(i);
            for (List<String> p : permutations(rest)) {
                p.add(0, first);
                r.add(p);
            }
        }
        return r;
    }

    // ------------------------------------------------------------------ RSA (1024-bit keys)

    /** {"params"} hex → JSON, with the request public key, 128-byte blocks. */
    static String decrypt(String hex) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(REQUEST_PUBLIC_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += 128) {
            out.write(cipher.doFinal(data, off, Math.min(128, data.length - off)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** JSON → hex, with the response private key, 117-byte blocks. */
    static String encrypt(String json) throws Exception {
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(RESPONSE_PRIVATE_KEY)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        StringBuilder hex = new StringBuilder();
        for (int off = 0; off < data.length; off += 117) {
            for (byte b : cipher.doFinal(data, off, Math.min(117, data.length - off))) {
                hex.append(String.format("%02X", b & 0xff));
            }
        }
        return hex.toString();
    }

    // ------------------------------------------------------------------ start command

    /** Starts the server (on the port given as the first argument, else a free one) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer();
        String url = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(url);
        Thread.currentThread().join();
    }
}
