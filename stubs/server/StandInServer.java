/*
 * Stand-in server: plays, on loopback, every server that the app names (the game's backend on
 * HTTPS 443, www.crossshock.com on HTTP 80 and 9696, the T store SOAP API on HTTP 40030). JDK only, run in its own process by stubs/server/serve.sh. It keeps its state in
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
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        https.createContext("/log/quavetor/ad/freecharge.php", ex -> reply(ex, 200, freeCharge(params(ex))));
        https.createContext("/log/quavetor/ad/crossshock.php", ex -> reply(ex, 200, crossShockReward(params(ex))));
        https.createContext("/billing/quavetor/save_purchase.php", ex -> reply(ex, 200, savePurchase(params(ex))));
        https.createContext("/billing/quavetor/get_items.php", ex -> reply(ex, 200, getItems(params(ex))));
        https.createContext("/billing/quavetor/restore.php", ex -> reply(ex, 200, restoreItem(params(ex))));
        https.createContext("/log/quavetor/friend/friend_list.php", ex -> reply(ex, 200, friendList(params(ex))));
        https.createContext("/log/quavetor/friend/invite.php", ex -> reply(ex, 200, invite(params(ex))));
        https.createContext("/log/quavetor/friend/help.php", ex -> reply(ex, 200, help(params(ex))));
        https.createContext("/log/quavetor/friend/presentee_list.php", ex -> reply(ex, 200, presenteeList(params(ex))));
        https.createContext("/log/quavetor/friend/present.php", ex -> reply(ex, 200, present(params(ex))));
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();

        for (int port : new int[]{80, 9696}) {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            http.createContext("/Client/GameStart.aspx", ex -> reply(ex, 200, crossShockStart(params(ex))));
            http.createContext("/Client/GetList.aspx", ex -> reply(ex, 200, crossShockList(params(ex))));
            http.createContext("/Client/Click.aspx", ex -> reply(ex, 200, crossShockClick(params(ex))));
            http.createContext("/Icon/", StandInServer::crossShockIcon);
            http.setExecutor(Executors.newCachedThreadPool());
            http.start();
        }

        HttpServer soap = HttpServer.create(new InetSocketAddress("127.0.0.1", 40030), 0);
        soap.createContext("/cert/", StandInServer::tstoreApi);
        soap.setExecutor(Executors.newCachedThreadPool());
        soap.start();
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

    // ---- the offer wall (www.crossshock.com) and the free charge it earns ----

    /** Games clicked and games rewarded, by the wall's UserKey; free charge earned, by ugdid. */
    static final Map<String, Set<String>> wallClicks = new ConcurrentHashMap<>();
    static final Map<String, Set<String>> wallRewarded = new ConcurrentHashMap<>();
    static final Map<String, Integer> freeCharges = new ConcurrentHashMap<>();

    /** The listed games: key, name, icon, description, package, charge. */
    static List<String[]> wallGames() throws IOException {
        Properties p = data("crossshock_games.properties");
        List<String[]> games = new ArrayList<>();
        for (int i = 1; p.getProperty("game." + i) != null; i++)
            games.add(p.getProperty("game." + i).split("\\|"));
        return games;
    }

    /** The user's key, or null when the request is not from the wall's app or has no user. */
    static String wallUser(Map<String, String> q) throws IOException {
        String user = q.get("UserKey");
        if (user == null || user.isEmpty() || user.equals("null") || !data("crossshock_games.properties").getProperty("appkey").equals(q.get("AppKey")))
            return null;
        return user;
    }

    static String crossShockStart(Map<String, String> q) throws IOException {
        String user = wallUser(q);
        if (user == null)
            return "0|unknown user or app";
        wallClicks.putIfAbsent(user, ConcurrentHashMap.newKeySet());
        wallRewarded.putIfAbsent(user, ConcurrentHashMap.newKeySet());
        return "1|" + user;
    }

    /** The games the user has not been rewarded for yet, as "1|name&key&icon&desc|...". */
    static String crossShockList(Map<String, String> q) throws IOException {
        String user = wallUser(q);
        if (user == null)
            return "0|unknown user or app";
        StringBuilder sb = new StringBuilder("1");
        for (String[] g : wallGames())
            if (!wallRewarded.getOrDefault(user, Set.of()).contains(g[0]))
                sb.append('|').append(g[1]).append('&').append(g[0]).append('&').append(g[2]).append('&').append(g[3]);
        return sb.toString();
    }

    /** Records the click and answers the game's store link. */
    static String crossShockClick(Map<String, String> q) throws IOException {
        String user = wallUser(q);
        if (user == null)
            return "0|unknown user or app";
        for (String[] g : wallGames())
            if (g[0].equals(q.get("DestAppKey"))) {
                wallClicks.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet()).add(g[0]);
                return "1|market://details?id=" + g[4];
            }
        return "0|unknown game";
    }

    static void crossShockIcon(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/Icon/".length());
        Path file = dataDir.resolve("crossshock").resolve(name).normalize();
        if (name.contains("/") || !Files.isRegularFile(file)) {
            reply(ex, 404, "");
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * The wall's reward check: each game clicked and not rewarded yet earns its charge for the
     * user (ugdid, sent under a one-time key that comes under the default key).
     */
    static String crossShockReward(Map<String, String> q) throws IOException {
        String key = decrypt(q.getOrDefault("key", ""), null);
        String ugdid = key == null ? null : decrypt(q.getOrDefault("ugdid", ""), key);
        String user = wallUser(q);
        if (ugdid == null || ugdid.isEmpty() || user == null)
            return "{\"result\":-1}";
        int earned = 0;
        Set<String> rewarded = wallRewarded.computeIfAbsent(user, k -> ConcurrentHashMap.newKeySet());
        for (String[] g : wallGames())
            if (wallClicks.getOrDefault(user, Set.of()).contains(g[0]) && rewarded.add(g[0]))
                earned += Integer.parseInt(g[5]);
        if (earned == 0)
            return "{\"result\":0}";
        freeCharges.merge(ugdid, earned, Integer::sum);
        return "{\"result\":1}";
    }

    /** Hands over the free charge the user has earned, once. */
    static String freeCharge(Map<String, String> q) {
        String ugdid = decrypt(q.getOrDefault("ugdid", ""), null);
        Integer charge = ugdid == null ? null : freeCharges.remove(ugdid);
        return "{\"charge\":" + (charge == null ? 0 : charge) + "}";
    }

    // ---- the game's billing server ----

    /** A confirmed purchase, and whether the game has been handed its item. */
    static class Purchase {
        String item;
        int seed;
        int mode;
        boolean delivered;
    }

    /** Purchases by the user's game device id (ugdid). */
    static final Map<String, List<Purchase>> purchases = new ConcurrentHashMap<>();

    static List<Purchase> purchasesOf(Map<String, String> q) {
        String ugdid = decrypt(q.getOrDefault("ugdid", ""), null);
        return (ugdid == null || ugdid.isEmpty()) ? null : purchases.computeIfAbsent(ugdid, k -> new ArrayList<>());
    }

    /** Confirms a paid purchase; the same item and seed again is the same purchase. */
    static String savePurchase(Map<String, String> q) {
        List<Purchase> list = purchasesOf(q);
        String item = q.getOrDefault("item", "");
        int seed;
        try {
            seed = Integer.parseInt(q.getOrDefault("seed", ""));
        } catch (NumberFormatException e) {
            return "FAIL";
        }
        if (list == null || item.isEmpty())
            return "FAIL";
        synchronized (list) {
            for (Purchase p : list)
                if (p.item.equals(item) && p.seed == seed)
                    return "OK";
            Purchase p = new Purchase();
            p.item = item;
            p.seed = seed;
            p.mode = Integer.parseInt(q.getOrDefault("mode", "0"));
            list.add(p);
        }
        return "OK";
    }

    /** The purchases whose items the game has not been handed yet; they count as handed now. */
    static String getItems(Map<String, String> q) {
        List<Purchase> list = purchasesOf(q);
        if (list == null)
            return "{\"error\":\"unknown user\"}";
        StringBuilder sb = new StringBuilder("{\"items\":[");
        synchronized (list) {
            String sep = "";
            for (Purchase p : list)
                if (!p.delivered) {
                    p.delivered = true;
                    sb.append(sep).append("{\"item\":").append(quote(p.item)).append(",\"seed\":").append(p.seed).append('}');
                    sep = ",";
                }
        }
        return sb.append("]}").toString();
    }

    /** Whether the user has ever bought the item. */
    static String restoreItem(Map<String, String> q) {
        List<Purchase> list = purchasesOf(q);
        boolean owned = false;
        if (list != null)
            synchronized (list) {
                for (Purchase p : list)
                    owned |= p.item.equals(q.get("item"));
            }
        return "{\"owned\":" + owned + "}";
    }

    // ---- the game's backend: friends, gold requests and presents ----

    static final long INVITE_SECONDS = 1800;

    /** An invite: who made it and until when (epoch seconds). */
    static class Invite {
        String inviter;
        long expire;
    }

    static final Map<String, Invite> invites = new ConcurrentHashMap<>();
    /** Gold requests of the day, "from>to", and the pairs that have exchanged, "a&b" sorted. */
    static final Set<String> helpRequests = ConcurrentHashMap.newKeySet();
    static final Set<String> helpDone = ConcurrentHashMap.newKeySet();
    static final List<String> presents = new ArrayList<>();

    /** Players who have used the friend list, beside those in players.properties. */
    static final Set<String> activeUsers = ConcurrentHashMap.newKeySet();

    /** The user's phone number, or null; a user who asks plays the game. */
    static String me(Map<String, String> q) {
        String me = decrypt(q.getOrDefault("me", ""), null);
        if (me == null || me.isEmpty())
            return null;
        activeUsers.add(me);
        return me;
    }

    static boolean plays(String phone) throws IOException {
        return activeUsers.contains(phone) || data("players.properties").getProperty(phone) != null;
    }

    static Invite inviteOf(String phone) throws IOException {
        Invite i = invites.get(phone);
        String before = data("players.properties").getProperty("invitedby." + phone);
        if (i == null && before != null) {
            i = new Invite();
            i.inviter = before;
            i.expire = System.currentTimeMillis() / 1000 + INVITE_SECONDS;
            invites.putIfAbsent(phone, i);
            i = invites.get(phone);
        }
        return i;
    }

    static String today() {
        return java.time.LocalDate.now().toString();
    }

    static String pair(String a, String b) {
        return (a.compareTo(b) < 0 ? a + "&" + b : b + "&" + a) + "@" + today();
    }

    /** The contact's state as the user sees it, as {"state":..,"help":..,"expire":..}. */
    static String friendState(String me, String phone) throws IOException {
        Invite invite = inviteOf(phone);
        long now = System.currentTimeMillis() / 1000;
        int state = 0, help = 0;
        long expire = 0;
        if (plays(phone)) {
            state = (invite != null && invite.inviter.equals(me)) ? 1 : 2;
            if (helpDone.contains(pair(me, phone)))
                help = 3;
            else if (helpRequests.contains(me + ">" + phone + "@" + today()))
                help = 1;
            else if (helpRequests.contains(phone + ">" + me + "@" + today()))
                help = 2;
        } else if (invite != null && invite.inviter.equals(me)) {
            state = 4;
            expire = invite.expire;
        } else if (invite != null && invite.expire > now)
            state = 3;
        return "{\"state\":" + state + ",\"help\":" + help + ",\"expire\":" + expire + "}";
    }

    static String friendList(Map<String, String> q) throws IOException {
        String me = me(q);
        if (me == null)
            return "{\"error\":\"unknown user\"}";
        StringBuilder sb = new StringBuilder("{\"friends\":{");
        String sep = "";
        for (String phone : q.getOrDefault("phones", "").split(","))
            if (!phone.isEmpty()) {
                sb.append(sep).append(quote(phone)).append(':').append(friendState(me, phone));
                sep = ",";
            }
        return sb.append("}}").toString();
    }

    /** Registers the user's invite of a contact who neither plays nor is invited by another. */
    static String invite(Map<String, String> q) throws IOException {
        String me = me(q), phone = q.getOrDefault("phone", "");
        if (me == null || phone.isEmpty())
            return "{\"error\":\"bad request\"}";
        Invite current = inviteOf(phone);
        if (!plays(phone)
                && (current == null || current.inviter.equals(me) || current.expire <= System.currentTimeMillis() / 1000)) {
            Invite i = new Invite();
            i.inviter = me;
            i.expire = System.currentTimeMillis() / 1000 + INVITE_SECONDS;
            invites.put(phone, i);
        }
        return friendState(me, phone);
    }

    /** A gold request to a player, or the answer to theirs, once a day per pair. */
    static String help(Map<String, String> q) throws IOException {
        String me = me(q), phone = q.getOrDefault("phone", "");
        if (me == null || !plays(phone))
            return "{\"error\":\"bad request\"}";
        if (!helpDone.contains(pair(me, phone))) {
            if (helpRequests.remove(phone + ">" + me + "@" + today()))
                helpDone.add(pair(me, phone));
            else
                helpRequests.add(me + ">" + phone + "@" + today());
        }
        return friendState(me, phone);
    }

    /** The contacts who play: 1 when their version can receive a present, 2 when too old. */
    static String presenteeList(Map<String, String> q) throws IOException {
        Properties players = data("players.properties");
        if (me(q) == null)
            return "{\"error\":\"unknown user\"}";
        float min = Float.parseFloat(players.getProperty("presentminversion"));
        StringBuilder sb = new StringBuilder("{\"presentees\":{");
        String sep = "";
        for (String phone : q.getOrDefault("phones", "").split(","))
            if (players.getProperty(phone) != null) {
                sb.append(sep).append(quote(phone)).append(':').append(Float.parseFloat(players.getProperty(phone)) >= min ? 1 : 2);
                sep = ",";
            }
        return sb.append("}}").toString();
    }

    static String present(Map<String, String> q) throws IOException {
        Properties players = data("players.properties");
        String me = me(q), phone = q.getOrDefault("phone", ""), present = q.getOrDefault("present", "");
        String version = players.getProperty(phone);
        if (me == null || present.isEmpty() || version == null || Float.parseFloat(version) < Float.parseFloat(players.getProperty("presentminversion")))
            return "FAIL";
        synchronized (presents) {
            presents.add(me + ">" + phone + ":" + present);
        }
        return "OK";
    }

    // ---- the T store SOAP API (apicert.tstore.co.kr and cert-api.example, port 40030) ----

    static final String RET_SUCCESS = "00000000", RET_FAIL_DECODING = "00100001", RET_INVALID_PARAM = "00100002",
            RET_INVALID_API = "00100004", RET_NOT_FOUND = "00100995";

    /** Each service's path and the command its parameters must name. */
    static final Map<String, String> SERVICES = Map.of("ReqIsSupportEbook", "isSupportEbook", "ReqIsSupportComic", "isSupportComic",
            "ReqGetProductList", "getProductList", "ReqGetSearchProductByName", "getSearchProductByName",
            "ReqGetSearchProductBySeller", "getSearchProductBySeller", "ReqGetProductDetail", "getProductDetail",
            "ReqGetPreviewURL", "getPreviewURL", "ReqGetCategoryList", "getCategoryList", "ReqGetLastAppVersion", "getLastAppVersion");

    static class SoapReply {
        String code = RET_SUCCESS;
        String data = "";
    }

    static String leaf(String name, Object value) {
        String text = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    /** A SOAP call: the method element holds arg0/param, the Service Agent's Base64 of the query. */
    static void tstoreApi(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Matcher method = Pattern.compile("<(?:\\w+:)?(req\\w+)[ >]").matcher(body);
        Matcher param = Pattern.compile("<param>([^<]*)</param>").matcher(body);
        String service = ex.getRequestURI().getPath().substring("/cert/".length());
        if (!method.find() || !SERVICES.containsKey(service)) {
            reply(ex, 500, "<?xml version=\"1.0\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body><S:Fault>"
                    + "<faultcode>S:Client</faultcode><faultstring>unknown service</faultstring></S:Fault></S:Body></S:Envelope>");
            return;
        }
        Map<String, String> q = new HashMap<>();
        SoapReply r = new SoapReply();
        try {
            String query = param.find() ? new String(Base64.getDecoder().decode(param.group(1)), StandardCharsets.UTF_8) : "";
            if (query.isEmpty())
                throw new IllegalArgumentException();
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                q.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        } catch (IllegalArgumentException e) {
            r.code = RET_FAIL_DECODING;
        }
        String cmd = q.getOrDefault("CMD", "");
        if (r.code.equals(RET_SUCCESS) && !SERVICES.get(service).equals(cmd))
            r.code = RET_INVALID_API;
        else if (r.code.equals(RET_SUCCESS)) {
            try {
                tstoreCommand(cmd, q, r, data("tstore_catalog.properties"));
            } catch (NumberFormatException | NullPointerException e) {
                r.code = RET_INVALID_PARAM;
                r.data = "";
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        reply(ex, 200, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                + "<ns2:" + method.group(1) + "Response xmlns:ns2=\"http://tstore.cert.ws.openapi.skt.com\"><return>"
                + leaf("retCode", r.code) + leaf("retMessage", cmd) + r.data
                + "</return></ns2:" + method.group(1) + "Response></S:Body></S:Envelope>");
    }

    /** The catalog's products: id, title, description, price, rate, rate_count, down_count, grade, size, reg_date, seller, category, package, version code, version, previews. */
    static List<String[]> products(Properties catalog) {
        List<String[]> list = new ArrayList<>();
        for (int i = 1; catalog.getProperty("product." + i) != null; i++)
            list.add(catalog.getProperty("product." + i).split("\\|", -1));
        return list;
    }

    static String[] product(Properties catalog, String id) {
        for (String[] p : products(catalog))
            if (p[0].equals(id))
                return p;
        return null;
    }

    static void tstoreCommand(String cmd, Map<String, String> q, SoapReply r, Properties catalog) {
        switch (cmd) {
            case "isSupportEbook":
                r.data = "<supportEbook>" + leaf("support_yn", catalog.getProperty("supportEbook")) + "</supportEbook>";
                break;
            case "isSupportComic":
                r.data = "<supportComic>" + leaf("support_yn", catalog.getProperty("supportComic")) + "</supportComic>";
                break;
            case "getCategoryList": {
                String code = q.get("CATEGORY_TYPE");
                StringBuilder sb = new StringBuilder();
                int count = 0;
                for (String key : new java.util.TreeSet<>(catalog.stringPropertyNames()))
                    if (key.startsWith("category." + code) && key.length() > ("category." + code).length()) {
                        String[] c = catalog.getProperty(key).split("\\|");
                        sb.append("<category>").append(leaf("category_name", c[0])).append(leaf("category_type", key.substring(9)))
                                .append(leaf("sub_cat_yn", c[1])).append("</category>");
                        count++;
                    }
                r.data = "<categoryList>" + leaf("count", count) + sb + "</categoryList>";
                break;
            }
            case "getProductList":
            case "getSearchProductByName":
            case "getSearchProductBySeller": {
                String code = q.get("CATEGORY_TYPE");
                int display = Integer.parseInt(q.get("DISPLAY_COUNT"));
                int page = Math.max(1, Integer.parseInt(q.get("CURRENT_PAGE")));
                String keyword = q.containsKey("KEYWORD") ? java.net.URLDecoder.decode(q.get("KEYWORD"), StandardCharsets.UTF_8) : null;
                List<String[]> found = new ArrayList<>();
                for (String[] p : products(catalog))
                    if (p[11].startsWith(code) && (keyword == null
                            || (cmd.endsWith("ByName") ? p[1].contains(keyword) : p[10].equals(keyword))))
                        found.add(p);
                // "R" orders by rating, "D" by downloads, the higher first.
                int sortBy = "R".equals(q.get("ORDER")) ? 4 : 6;
                found.sort((a, b) -> Double.compare(Double.parseDouble(b[sortBy]), Double.parseDouble(a[sortBy])));
                int from = Math.min(found.size(), (page - 1) * display), to = Math.min(found.size(), page * display);
                StringBuilder sb = new StringBuilder();
                for (String[] p : found.subList(from, to))
                    sb.append("<product>").append(leaf("product_id", p[0])).append(leaf("image_url", "http://img.example/" + p[0] + "/icon.png"))
                            .append(leaf("title", p[1])).append(leaf("description", p[2])).append(leaf("price", p[3]))
                            .append(leaf("rate_count", p[5])).append(leaf("down_count", p[6])).append(leaf("grade", p[7])).append("</product>");
                String element = cmd.equals("getProductList") ? "productList" : "searchProduct";
                r.data = "<" + element + ">" + leaf("total_count", found.size()) + leaf("total_page", display == 0 ? 0 : (found.size() + display - 1) / display)
                        + leaf("current_page", page) + leaf("count", to - from) + sb + "</" + element + ">";
                break;
            }
            case "getProductDetail": {
                String[] p = product(catalog, q.get("PRODUCT_ID"));
                if (p == null) {
                    r.code = RET_NOT_FOUND;
                    break;
                }
                r.data = "<productDetail>" + leaf("current_page", 1) + "<product>" + leaf("product_id", p[0])
                        + leaf("image_url", "http://img.example/" + p[0] + "/icon.png") + leaf("title", p[1]) + leaf("description", p[2])
                        + leaf("price", p[3]) + leaf("rate", p[4]) + leaf("down_count", p[6]) + leaf("grade", p[7]) + leaf("size", p[8])
                        + leaf("reg_date", p[9]) + leaf("reg_id", p[10]) + leaf("rate_count", p[5]) + "</product></productDetail>";
                break;
            }
            case "getPreviewURL": {
                String[] p = product(catalog, q.get("PRODUCT_ID"));
                if (p == null) {
                    r.code = RET_NOT_FOUND;
                    break;
                }
                StringBuilder sb = new StringBuilder();
                int count = 0;
                for (String url : p[15].split(","))
                    if (!url.isEmpty()) {
                        sb.append("<preview>").append(leaf("image_url", url)).append("</preview>");
                        count++;
                    }
                r.data = "<previewURL>" + leaf("count", count) + sb + "</previewURL>";
                break;
            }
            case "getLastAppVersion": {
                String[] p = product(catalog, q.get("PRODUCT_ID"));
                if (p == null) {
                    r.code = RET_NOT_FOUND;
                    break;
                }
                r.data = "<lastAppVersion>" + leaf("version", p[14]) + leaf("pkg_name", p[12]) + leaf("version_code", p[13]) + "</lastAppVersion>";
                break;
            }
        }
    }
}
