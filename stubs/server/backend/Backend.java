/*
 * Stand-in for the app's backend (used by tests and the start harness): an in-memory
 * HTTP server for the /song/ API, the payment notification and the ACRCloud stand-in.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs an in-memory HTTP server on 127.0.0.1. It answers the app's /song/ calls in a code, msg,
 * data JSON envelope, takes payment notices at /song/pay_notify, and answers POST /v1/identify in
 * the reply shape of ACRCloud's recognition API. Unlike the public services, its Alipay and WeChat
 * Pay replies are built locally without contacting either provider, and recognition reports
 * whatever song play() last set instead of matching audio.
 */
public final class Backend {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Object LOCK = new Object();
    private static final Properties SETTINGS = new Properties();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DIGITS = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private static String baseUrl;

    // In-memory state, guarded by LOCK.
    private static final Map<String, User> users = new HashMap<>();
    private static final List<Song> songs = new ArrayList<>();
    private static final Map<String, Order> orders = new HashMap<>();
    private static final List<Issue> issues = new ArrayList<>();
    private static int nextFavId = 1;
    private static int orderCounter;
    private static String lastOrder;
    private static Track playing;

    private static final class User {
        final String token = randomHex(16);
        boolean vip;
        final List<Integer> history = new ArrayList<>();
        final List<Fav> favs = new ArrayList<>();
        final List<Order> paid = new ArrayList<>();
    }

    private static final class Song {
        final int id;
        final Track track;
        int total;
        LocalDate day;
        int dayCount;

        Song(int id, Track track) {
            this.id = id;
            this.track = track;
        }
    }

    private static final class Order {
        final String no;
        final User user;
        final String good;
        final double price;
        final int type;
        int payType = 1;
        LocalDateTime paidAt;

        Order(String no, User user, String good, double price, int type) {
            this.no = no;
            this.user = user;
            this.good = good;
            this.price = price;
            this.type = type;
        }
    }

    private record Fav(int id, int songId) {
    }

    private record Issue(User user, String text) {
    }

    private record Track(String title, String artist, String album) {
    }

    /** A refused call. */
    private static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static {
        Path file = Path.of("stubs/server/backend.properties");
        try (Reader reader = Files.exists(file) ? Files.newBufferedReader(file) : new StringReader("")) {
            SETTINGS.load(new StringReader("port=8080\nreview.version=1.0.0\nreview.huawei=1\n"
                    + "review.oppo=1\nreview.vivo=1\nadvertise=1\nalipay.app_id=2021000000000000\n"
                    + "wechat.app_id=wx0000000000000000\nwechat.partner_id=1000000000\n"));
            SETTINGS.load(reader);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server once per JVM (port 0 = any free port); returns "http://127.0.0.1:PORT/". */
    public static synchronized String start(int port) {
        if (baseUrl != null) {
            return baseUrl;
        }
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newFixedThreadPool(4));
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return baseUrl;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Sets the song the recognition endpoint reports; a null title clears it. */
    public static void play(String title, String artist, String album) {
        synchronized (LOCK) {
            playing = title == null ? null : new Track(title, artist, album);
        }
    }

    /** The number of the order made last, or null. */
    public static String lastOrder() {
        synchronized (LOCK) {
            return lastOrder;
        }
    }

    /** Changes a setting at run time (keys as in backend.properties). */
    public static void set(String key, String value) {
        SETTINGS.setProperty(key, value);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : intSetting("port");
        String url = start(port);
        System.out.println("Backend running at " + url);
        System.out.println("API base URL: " + url + "song/");
    }

    private static void handle(HttpExchange ex) throws IOException {
        String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
        int status = 200;
        String reply;
        try {
            synchronized (LOCK) {
                reply = switch (route) {
                    case "POST /v1/identify" -> identify();
                    case "POST /song/pay_notify" -> payNotify(ex.getRequestURI().getRawQuery() + "&" + body);
                    default -> api(route, ex.getRequestHeaders().getFirst("Authorization"), body);
                };
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = "server error: " + e;
        }
        byte[] bytes = reply.getBytes(UTF_8);
        String type = reply.startsWith("{") ? "application/json" : "text/plain";
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /** Answers an API call (or an unknown path) with the envelope. */
    private static String api(String route, String token, String body) {
        try {
            JsonObject in = route.startsWith("POST ") ? parse(body) : new JsonObject();
            Object data = switch (route.replace(" /song/", " ")) {
                case "POST uuid_login" -> login(in);
                case "POST song_save" -> saveSong(user(token), in);
                case "POST song_history" -> history(user(token), in);
                case "POST get_fav" -> favourites(user(token), in);
                case "POST insert_fav" -> insertFav(user(token), in);
                case "POST cancel_fav" -> cancelFav(user(token), in);
                case "POST song_is_fav" -> favId(user(token), integer(in, "song_id"));
                case "GET hotRank" -> rank(false);
                case "GET todayRank" -> rank(true);
                case "POST create_order" -> createOrder(user(token), in);
                case "POST aliPay" -> aliPay(payable(user(token), in));
                case "POST weChatPay" -> weChatPay(payable(user(token), in));
                case "POST myPayOrder" -> paidOrders(user(token), in);
                case "GET action_check" -> review();
                case "GET advertise" -> intSetting("advertise");
                case "POST issue" -> issue(user(token), in);
                default -> throw new Fail(404, "unknown path " + route);
            };
            return envelope(200, "ok", data);
        } catch (Fail f) {
            return envelope(f.code, f.getMessage(), null);
        }
    }

    private static JsonObject login(JsonObject in) {
        User user = users.computeIfAbsent(text(in, "uuid"), uuid -> new User());
        return obj("token", user.token, "is_vip", user.vip ? 1 : 0);
    }

    private static JsonObject saveSong(User user, JsonObject in) {
        Track track = new Track(text(in, "title"), optText(in, "name"), optText(in, "album"));
        Song song = songs.stream()
                .filter(s -> s.track.title().equals(track.title()) && s.track.artist().equals(track.artist()))
                .findFirst().orElse(null);
        if (song == null) {
            song = new Song(songs.size() + 1, track);
            songs.add(song);
        }
        LocalDate today = LocalDate.now();
        if (!today.equals(song.day)) {
            song.day = today;
            song.dayCount = 0;
        }
        song.total++;
        song.dayCount++;
        user.history.remove(Integer.valueOf(song.id));
        user.history.add(0, song.id);
        return song(song, favId(user, song.id));
    }

    private static List<JsonObject> history(User user, JsonObject in) {
        return page(user.history, in).stream()
                .map(id -> song(songs.get(id - 1), favId(user, id)))
                .toList();
    }

    private static List<JsonObject> favourites(User user, JsonObject in) {
        return page(user.favs, in).stream()
                .map(f -> song(songs.get(f.songId() - 1), f.id()))
                .toList();
    }

    private static JsonObject insertFav(User user, JsonObject in) {
        int songId = integer(in, "song_id");
        if (songId < 1 || songId > songs.size()) {
            throw new Fail(404, "no such song");
        }
        int id = favId(user, songId);
        if (id == 0) {
            id = nextFavId++;
            user.favs.add(0, new Fav(id, songId));
        }
        return song(songs.get(songId - 1), id);
    }

    private static Object cancelFav(User user, JsonObject in) {
        int favId = integer(in, "fav_id");
        if (!user.favs.removeIf(f -> f.id() == favId)) {
            throw new Fail(404, "no such favourite");
        }
        return null;
    }

    private static int favId(User user, int songId) {
        return user.favs.stream().filter(f -> f.songId() == songId).mapToInt(Fav::id).findFirst().orElse(0);
    }

    private static List<JsonObject> rank(boolean today) {
        LocalDate now = LocalDate.now();
        return songs.stream()
                .filter(s -> !today || now.equals(s.day))
                .sorted(Comparator.comparingInt((Song s) -> today ? -s.dayCount : -s.total)
                        .thenComparingInt(s -> s.id))
                .limit(50)
                .map(s -> song(s, 0))
                .toList();
    }

    private static JsonObject createOrder(User user, JsonObject in) {
        String good = text(in, "good");
        double price = number(in, "price");
        int type = integer(in, "type");
        if (!(price > 0) || Double.isInfinite(price) || (type != 0 && type != 1)) {
            throw new Fail(400, "bad price or type");
        }
        String no = LocalDateTime.now().format(DIGITS) + String.format(Locale.ROOT, "%04d", ++orderCounter);
        orders.put(no, new Order(no, user, good, price, type));
        lastOrder = no;
        System.out.println("backend: order " + no + " created (" + good + ", " + price + ")");
        return obj("order_no", no, "price", price, "type", type);
    }

    private static Order payable(User user, JsonObject in) {
        Order order = orders.get(text(in, "order_no"));
        if (order == null || order.user != user) {
            throw new Fail(404, "no such order");
        }
        if (order.paidAt != null) {
            throw new Fail(400, "order already paid");
        }
        return order;
    }

    private static String aliPay(Order order) {
        order.payType = 1;
        JsonObject biz = obj("out_trade_no", order.no,
                "total_amount", String.format(Locale.ROOT, "%.2f", order.price), "subject", order.good);
        String rest = "app_id=" + SETTINGS.getProperty("alipay.app_id")
                + "&biz_content=" + GSON.toJson(biz)
                + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + LocalDateTime.now().format(TIME);
        // Real Alipay app payments sign the order string with the merchant's RSA private key and
        // declare sign_type. Here the sign is a plain SHA-256 hex of the unencoded string, and no
        // sign_type is sent, so no Alipay client or server would accept it.
        return rest + "&sign=" + digest("SHA-256", rest);
    }

    private static JsonObject weChatPay(Order order) {
        order.payType = 0;
        JsonObject out = obj("appId", SETTINGS.getProperty("wechat.app_id"),
                "partnerId", SETTINGS.getProperty("wechat.partner_id"),
                "prepayId", "wx" + LocalDateTime.now().format(DIGITS) + (100_000 + RANDOM.nextInt(900_000)),
                "packageValue", "Sign=WXPay", "nonceStr", randomHex(16),
                "timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        // WeChat Pay signs the lowercase parameter names (appid, partnerid, prepayid, package,
        // noncestr, timestamp). Here the camelCase field names are joined in sorted order instead,
        // so the signature cannot match one made by WeChat Pay's rules.
        String signed = out.keySet().stream().sorted().map(key -> key + "=" + out.get(key).getAsString())
                .collect(Collectors.joining("&"));
        // WeChat Pay appends "&key=" and the merchant API key before the MD5 and uppercasing. No
        // key is appended here, so anyone who knows the fields can recompute this sign.
        out.addProperty("sign", digest("MD5", signed).toUpperCase(Locale.ROOT));
        return out;
    }

    private static List<JsonObject> paidOrders(User user, JsonObject in) {
        return page(user.paid, in).stream()
                .map(o -> obj("order_no", o.no, "pay_time", o.paidAt.format(TIME), "good_name", o.good,
                        "pay_value", (int) Math.round(o.price * 100), "pay_type", o.payType))
                .toList();
    }

    private static String payNotify(String form) {
        Map<String, String> params = new HashMap<>();
        for (String part : form.split("&")) {
            String[] pair = part.split("=", 2);
            params.put(pair[0], URLDecoder.decode(pair.length > 1 ? pair[1] : "", UTF_8));
        }
        Order order = orders.get(params.get("out_trade_no"));
        if (order == null || !"TRADE_SUCCESS".equals(params.get("trade_status"))) {
            return "fail";
        }
        if (order.paidAt == null) {
            order.paidAt = LocalDateTime.now();
            order.user.paid.add(0, order);
            if (order.type == 1) {
                order.user.vip = true;
            }
        }
        return "success";
    }

    private static JsonObject review() {
        return obj("action", SETTINGS.getProperty("review.version"),
                "huawei_is_pass", intSetting("review.huawei"), "oppo_is_pass", intSetting("review.oppo"),
                "vivi_is_pass", intSetting("review.vivo"));
    }

    private static Object issue(User user, JsonObject in) {
        String text = optText(in, "issue");
        if (text.isBlank()) {
            throw new Fail(400, "feedback is empty");
        }
        issues.add(new Issue(user, text));
        return null;
    }

    /**
     * ACRCloud's identify endpoint needs an access key, a signature and an audio sample, and
     * answers an error when they are missing. This handler never reads the request body, so any
     * POST gets the song set by play(), or code 1001 "No result" when none is set.
     */
    private static String identify() {
        Track t = playing;
        if (t == null) {
            return GSON.toJson(obj("status", obj("msg", "No result", "code", 1001, "version", "1.0"),
                    "result_type", 0));
        }
        JsonObject music = obj("title", t.title(), "artists", List.of(obj("name", t.artist())),
                "album", obj("name", t.album()));
        return GSON.toJson(obj("status", obj("msg", "Success", "code", 0, "version", "1.0"),
                "metadata", obj("music", List.of(music)), "result_type", 0));
    }

    private static JsonObject song(Song song, int favId) {
        return obj("song_id", song.id, "songname", song.track.title(), "singer", song.track.artist(),
                "album", song.track.album(), "fav_his_id", favId);
    }

    private static User user(String token) {
        return users.values().stream().filter(u -> u.token.equals(token)).findFirst()
                .orElseThrow(() -> new Fail(401, "not signed in"));
    }

    private static <T> List<T> page(List<T> all, JsonObject in) {
        int page = integer(in, "page");
        int size = integer(in, "pageSize");
        if (page < 1 || size < 1) {
            throw new Fail(400, "bad page or pageSize");
        }
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        int to = (int) Math.min((long) from + size, all.size());
        return all.subList(from, to);
    }

    private static JsonObject parse(String body) {
        if (body.isBlank()) {
            return new JsonObject();
        }
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "body must be a JSON object");
        }
    }

    private static String text(JsonObject in, String key) {
        String value = optText(in, key);
        if (value.isBlank()) {
            throw new Fail(400, key + " is required");
        }
        return value;
    }

    private static String optText(JsonObject in, String key) {
        return field(in, key, v -> v == null || v.isJsonNull() ? "" : v.getAsString());
    }

    private static int integer(JsonObject in, String key) {
        return field(in, key, JsonElement::getAsInt);
    }

    private static double number(JsonObject in, String key) {
        return field(in, key, JsonElement::getAsDouble);
    }

    private static <T> T field(JsonObject in, String key, Function<JsonElement, T> read) {
        try {
            return read.apply(in.get(key));
        } catch (RuntimeException e) {
            throw new Fail(400, "missing or bad " + key);
        }
    }

    private static int intSetting(String key) {
        return Integer.parseInt(SETTINGS.getProperty(key, "0").trim());
    }

    private static String envelope(int code, String msg, Object data) {
        return GSON.toJson(obj("code", code, "msg", msg, "data", data));
    }

    /** A JSON object from key, value pairs, in order; null values are left out when written. */
    private static JsonObject obj(Object... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            out.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return out;
    }

    private static String randomHex(int bytes) {
        byte[] value = new byte[bytes];
        RANDOM.nextBytes(value);
        return HexFormat.of().formatHex(value);
    }

    private static String digest(String algorithm, String text) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            return HexFormat.of().formatHex(md.digest(text.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
