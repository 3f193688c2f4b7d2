/*
 * Stand-in for the channel server (a game's server, not rebuilt here): a plain HTTP server on
 * 127.0.0.1 that answers every channelapi/... path the app calls, each answer computed from the
 * request. Logins give openid and token for the account or device the request names; a signed
 * call whose sign does not match the token given at login is refused with 401; a call missing a
 * field it needs is refused with 400. pay/order answers an order for the request's goods,
 * share/getdata a share config, common/check this server's version (system property
 * channel.version, default the app's own) with a download it serves; the rest echo their fields.
 * Every request is kept in requests, one "METHOD path body" line each.
 */
package channelserver;

import com.belvenor.utils.Md5Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pridarel.wszw.BuildConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ChannelServer {
    private static final String SIGNFORMAT = "appid=%s&nonce=%s&openid=%s&ts=%s%s";
    private static final List<String> UNSIGNED = Arrays.asList("user/register", "user/sendcaptcha",
            "user/email/sendcaptcha", "user/login", "user/resetpwd", "common/check", "log/spider");
    private static final Map<String, String> NEEDS = new HashMap<>();

    static {
        NEEDS.put("user/register", "password");
        NEEDS.put("user/sendcaptcha", "phone");
        NEEDS.put("user/email/sendcaptcha", "email");
        NEEDS.put("user/resetpwd", "password");
        NEEDS.put("user/bindphone", "phone");
        NEEDS.put("user/bindemail", "email");
        NEEDS.put("user/login", "type");
        NEEDS.put("pay/order", "tradeNo");
        NEEDS.put("share/getdata", "func");
    }

    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public volatile int version = Integer.getInteger("channel.version", BuildConfig.VERSION_CODE);
    public volatile boolean forced = Boolean.getBoolean("channel.forced");
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();
    private final HttpServer server;

    private ChannelServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts on 127.0.0.1 at the given port (0: any free one).
     */
    public static ChannelServer start(int port) throws IOException {
        return new ChannelServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body);
        try {
            if (path.startsWith("/download/")) {
                send(ex, 200, "application/vnd.android.package-archive", ("apk " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            String api = path.replaceFirst("^/channelapi/v\\d+/", "");
            JsonObject req = "GET".equals(ex.getRequestMethod()) ? query(ex.getRequestURI().getRawQuery())
                    : body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            if (!UNSIGNED.contains(api) && !signed(ex)) {
                answer(ex, 401, error(401, "sign error"));
                return;
            }
            String missing = missing(api, req);
            if (missing != null) {
                answer(ex, 400, error(400, "missing field: " + missing));
                return;
            }
            answer(ex, 200, respond(api, req));
        } catch (RuntimeException e) {
            answer(ex, 400, error(400, String.valueOf(e.getMessage())));
        }
    }

    private boolean signed(HttpExchange ex) {
        String openid = ex.getRequestHeaders().getFirst("openid");
        String token = openid == null ? null : tokens.get(openid);
        String sign = ex.getRequestHeaders().getFirst("sign");
        return token != null && sign != null && sign.equals(Md5Util.StringInMd5(String.format(SIGNFORMAT,
                ex.getRequestHeaders().getFirst("appid"), ex.getRequestHeaders().getFirst("nonce"), openid,
                ex.getRequestHeaders().getFirst("ts"), token)));
    }

    private static String missing(String api, JsonObject req) {
        String need = NEEDS.get(api);
        if (need != null && !has(req, need)) {
            return need;
        }
        if (api.equals("user/changepwd") && !has(req, "password") && !has(req, "newPassword")) {
            return "newPassword";
        }
        if (api.equals("user/login")) {
            switch (str(req, "type")) {
                case "captcha":
                    return has(req, "phone") ? null : "phone";
                case "name":
                    return !has(req, "name") ? "name" : has(req, "password") ? null : "password";
                case "unname":
                    return has(req, "deviceCode") ? null : "deviceCode";
                case "wechat":
                    return has(req, "code") ? null : "code";
                default:
                    return has(req, "uid") ? null : "uid";
            }
        }
        return null;
    }

    private JsonObject respond(String api, JsonObject req) {
        switch (api) {
            case "user/login":
                return login(req);
            case "pay/order":
                return order(req);
            case "share/getdata": {
                JsonObject share = new JsonObject();
                String type = str(req, "forcetype");
                share.addProperty("type", type.isEmpty() ? "share" : type);
                share.addProperty("method", req.has("forcemethod") ? req.get("forcemethod").getAsInt() : 0);
                share.addProperty("func", str(req, "func"));
                share.addProperty("transmitargs", str(req, "transmitargs"));
                return share;
            }
            case "common/check": {
                JsonObject check = new JsonObject();
                check.addProperty("version", version);
                check.addProperty("content", "新版本 " + version);
                check.addProperty("url", url() + "download/app-" + version + ".apk");
                check.addProperty("forced", forced ? 1 : 0);
                return check;
            }
            default:
                return req;
        }
    }

    private JsonObject login(JsonObject req) {
        String type = str(req, "type");
        String account;
        JsonObject ext = new JsonObject();
        switch (type) {
            case "captcha":
                account = "phone:" + str(req, "phone");
                break;
            case "name":
                account = "name:" + str(req, "name");
                break;
            case "unname":
                account = "device:" + str(req, "deviceCode");
                break;
            case "wechat":
                account = "wechat:" + str(req, "devicecode");
                break;
            default:
                account = type + ":" + str(req, "uid");
                ext.addProperty("thirdid", str(req, "uid"));
        }
        String openid = Md5Util.StringInMd5(account);
        String token = UUID.randomUUID().toString();
        tokens.put(openid, token);
        JsonObject user = new JsonObject();
        user.addProperty("openid", openid);
        user.addProperty("token", token);
        user.add("ext", ext);
        return user;
    }

    /**
     * The amount (fen) is 100 times the number in goodsTag, or 100 when it has none.
     */
    private JsonObject order(JsonObject req) {
        String type = str(req, "type");
        String digits = str(req, "goodsTag").replaceAll("\\D", "");
        String orderid = "O" + orders.incrementAndGet() + "-" + str(req, "tradeNo");
        JsonObject ext = new JsonObject();
        ext.addProperty("orderid", orderid);
        ext.addProperty("amount", 100L * (digits.isEmpty() ? 1 : Long.parseLong(digits)));
        ext.addProperty("goodsname", str(req, "goodsName").isEmpty() ? str(req, "goodsTag") : str(req, "goodsName"));
        JsonObject order = new JsonObject();
        order.addProperty("pay_url", type.endsWith("h5") ? url() + "pay/" + type + "/" + orderid : "");
        order.addProperty("referer", type.equals("wechath5") ? url() : "");
        order.add("ext", ext);
        return order;
    }

    private static boolean has(JsonObject req, String key) {
        return !str(req, key).isEmpty();
    }

    private static String str(JsonObject req, String key) {
        return req.has(key) && req.get(key).isJsonPrimitive() ? req.get(key).getAsString() : "";
    }

    private static JsonObject query(String raw) {
        JsonObject req = new JsonObject();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    req.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return req;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("msg", msg);
        return error;
    }

    private static void answer(HttpExchange ex, int status, JsonObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
