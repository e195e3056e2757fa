/*
 * Stand-in server: plays, on loopback, every server that the app names (the game's backend on
 * HTTPS 443). JDK only, run in its own process by stubs/server/serve.sh. It keeps its state in
 * memory and reads its answers' data from the files in stubs/server/data; each answer is
 * computed from the request and that state.
 *
 * Usage: java stubs/server/StandInServer.java <keystore.jks> <data dir>
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
    static Path dataDir;

    public static void main(String[] args) throws Exception {
        dataDir = Paths.get(args[1]);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(args[0])));
        https.createContext("/appinfo/get_init_info.php", ex -> reply(ex, 200, initInfo(params(ex))));
        https.createContext("/log/quavetor/push/registerpush_enc.php", ex -> reply(ex, 200, registerPush(params(ex))));
        https.createContext("/log/quavetor/push/unregisterpush_enc.php", ex -> reply(ex, 200, unregisterPush(params(ex))));
        https.createContext("/andromedagames/bandWebLink/imgUpload.php", StandInServer::imageUpload);
        https.createContext("/log/quavetor/tournament/insertlog.php", ex -> reply(ex, 200, tournamentLog(params(ex))));
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("stand-in server ready");
    }

    static SSLContext sslContext(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** The query's parameters and, for a form post, the body's. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), map);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(ex.getRequestMethod()) && (type == null || type.startsWith("application/x-www-form-urlencoded")))
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), map);
        return map;
    }

    static void parseForm(String form, Map<String, String> map) {
        if (form == null || form.isEmpty())
            return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    static Properties data(String name) throws IOException {
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(Files.newInputStream(dataDir.resolve(name)), StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return p;
    }

    /** The app's AndromedaUtil.getEncryptedStr undone: AES under the MD5 of the key, Base64. */
    static String decrypt(String text, String key) {
        try {
            byte[] k = MessageDigest.getInstance("MD5").digest((key == null ? DEFAULT_KEY : key).getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static final String DEFAULT_KEY = "YOUR_WEB_PAGE_ENCRYPT_KEY";

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    // ---- the game's backend: init info ----

    /** The store's entry of init_info.properties, with lowversionexit worked out from app_version. */
    static String initInfo(Map<String, String> q) throws IOException {
        Properties p = data("init_info.properties");
        String store = q.getOrDefault("store", "");
        if (p.getProperty(store + ".version") == null)
            return "{\"result\":\"unknown store\"}";
        boolean low;
        try {
            low = Float.parseFloat(q.getOrDefault("app_version", "")) < Float.parseFloat(p.getProperty(store + ".minversion"));
        } catch (NumberFormatException e) {
            low = true;
        }
        StringBuilder json = new StringBuilder("{\"version\":").append(quote(p.getProperty(store + ".version")))
                .append(",\"lowversionexit\":").append(quote(String.valueOf(low)));
        for (String key : new String[]{"ad1ratio", "ad2ratio", "ad3ratio", "ad4ratio", "adf1ratio", "adf2ratio", "adf3ratio", "adf4ratio", "adn1ratio", "adn2ratio"}) {
            if (p.getProperty(store + "." + key) != null)
                json.append(",\"").append(key).append("\":").append(Double.parseDouble(p.getProperty(store + "." + key)));
        }
        json.append(",\"sendsms\":").append(Boolean.parseBoolean(p.getProperty(store + ".sendsms")));
        return json.append("}").toString();
    }

    // ---- the game's backend: push registration ----

    /** Push tokens by the user's game device id (ugdid). */
    static final Map<String, String> pushTokens = new ConcurrentHashMap<>();

    static String registerPush(Map<String, String> q) {
        String ugdid = decrypt(q.getOrDefault("ugdid", ""), null);
        String token = q.getOrDefault("deviceid", "");
        if (ugdid == null || ugdid.isEmpty() || token.isEmpty() || decrypt(q.getOrDefault("email", ""), null) == null)
            return "FAIL";
        pushTokens.put(ugdid, token);
        return "OK";
    }

    static String unregisterPush(Map<String, String> q) {
        String ugdid = decrypt(q.getOrDefault("ugdid", ""), null);
        if (ugdid == null || pushTokens.remove(ugdid) == null)
            return "NOTREGISTERED";
        return "OK";
    }

    // ---- the game's backend: tournament images and log ----

    /** Uploaded images by name, and the tournament log's entries. */
    static final Map<String, byte[]> images = new ConcurrentHashMap<>();
    static final List<String> tournamentEntries = new ArrayList<>();

    /** A multipart/form-data post with one file part: kept under the part's filename. */
    static void imageUpload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (!"POST".equals(ex.getRequestMethod()) || b < 0) {
            reply(ex, 400, "UPLOADFAIL");
            return;
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + type.substring(b + 9);
        int name = text.indexOf("filename=\"");
        int start = text.indexOf("\r\n\r\n", name);
        int end = text.indexOf("\r\n" + boundary, start);
        if (name < 0 || start < 0 || end < 0) {
            reply(ex, 400, "UPLOADFAIL");
            return;
        }
        String filename = text.substring(name + 10, text.indexOf('"', name + 10));
        byte[] data = new byte[end - start - 4];
        System.arraycopy(body, start + 4, data, 0, data.length);
        images.put(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), data);
        reply(ex, 200, "UPLOADOK");
    }

    /** Records a tournament result whose image has been uploaded. */
    static String tournamentLog(Map<String, String> q) {
        String nickname = q.get("nickname"), score = q.get("score"), img = q.get("img");
        if (nickname == null || score == null || img == null)
            return "HANPANGOLOGPARAMFAIL";
        if (!images.containsKey(img))
            return "HANPANGOLOGNOIMAGE";
        synchronized (tournamentEntries) {
            tournamentEntries.add(nickname + "|" + score + "|" + img);
        }
        return "HANPANGOLOGINSERTOK";
    }
}
