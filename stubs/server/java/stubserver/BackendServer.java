/*
 * Stand-in for the app's backend server, which cannot be had: a small HTTP server (JDK
 * com.sun.net.httpserver + Gson) for runs and tests on this machine. It serves the paths listed in
 * backend-api.md (the ones UrlUtil builds) from the seeded data file stubs/server/data.json, held in
 * memory (changes are never written back), and does the real work on that data:
 * - accounts and logins: SMS codes (the SMS gateway stand-in appends "phone type code text" to
 *   DIR/sms-outbox.txt and prints it), password logins (AES from WXEntryActivity, DES from
 *   LoginOldActivity, plain from Login), registration, password reset, WeChat binding;
 * - the WeChat OAuth stand-in (/sns/oauth2/access_token, /sns/oauth2/refresh_token, /sns/userinfo);
 * - squid and tuna fishing logs, feedback replies, membership info and the member page, invoice
 *   company search;
 * - forecast values (/layer/fileQuery, bilinear in lon/lat on each layer's small grid) and PNG tiles
 *   of the same grids (/layer/wms, BBOX in EPSG:3857);
 * - crash reports (appended to DIR/crash-logs.txt) and log uploads (DIR/uploads/<userId>-<file>).
 * DIR is the system property fishery.stub.dir (default target/stub-server).
 * Dates: tests run on any date, so the seeded logs carry a month offset (0 = the month of the run,
 * -1 = the previous one), a day and clock times; they become STARTTIME/ENDTIME/RQ when the data is
 * loaded. Log dates and months are in this machine's time zone, the one the app works its months
 * out in (it runs on this machine too). Forecast grids hold hour steps counted from 00:00 of the day a query starts, so
 * every requested date is covered.
 * Run: java -cp gson.jar:classes stubserver.BackendServer [port=18080] [data=stubs/server/data.json]
 * From Java (tests): start(port or 0, dataFile), port(), data() (live, editable), stop().
 */

package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final Pattern PHONE = Pattern.compile("^(13[0-9]|15([0-3]|[5-9])|14[579]|16[0-9]|17[135678]|18[0-9]|19[0-9])\\d{8}$");
    static final Set<String> SMS_TYPES = Set.of("注册", "找回密码", "登录", "手机号登录APP");
    static final Pattern POINT = Pattern.compile("POINT\\s*\\(\\s*([-+0-9.eE]+)\\s+([-+0-9.eE]+)\\s*\\)", Pattern.CASE_INSENSITIVE);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long CODE_TTL_MS = 5 * 60 * 1000L;
    static final String JSON_TYPE = "application/json;charset=UTF-8";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    record Req(String path, Map<String, String> params, JsonElement json, Map<String, Upload> files) {
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    record Upload(String filename, byte[] bytes) {}

    record Resp(int status, String type, byte[] body) {}

    record Code(String code, long expires) {}

    private final HttpServer http;
    private final ExecutorService pool;
    private final JsonObject data;
    private final Path dir;
    private final Map<String, Code> codes = new HashMap<>(); // key: phone + "|" + type
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String file = args.length > 1 ? args[1] : "stubs/server/data.json";
        BackendServer server = start(port, file);
        System.out.println("stub backend: http://localhost:" + server.port() + " (data " + file + ", outbox "
                + server.dir.resolve("sms-outbox.txt") + ")");
    }

    public static BackendServer start(int port, String dataFile) throws IOException {
        return new BackendServer(port, Paths.get(dataFile));
    }

    private BackendServer(int port, Path dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        placeLogsInTime();
        dir = Paths.get(System.getProperty("fishery.stub.dir", "target/stub-server"));
        Files.createDirectories(dir.resolve("uploads"));
        http = HttpServer.create(new InetSocketAddress(port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The live in-memory data (accounts, logs, layers...); changes affect later answers only. */
    public JsonObject data() {
        return data;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = parse(ex);
            synchronized (data) {
                resp = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = json(500, obj("code", 500, "msg", "stub error: " + e));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type());
        ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
        if (resp.body().length > 0) {
            ex.getResponseBody().write(resp.body());
        }
        ex.close();
    }

    private Resp route(Req r) throws Exception {
        switch (r.path()) {
            case "/app/sms/sendCode": return sendCode(r);
            case "/app/sms/getCode": return getCode(r);
            case "/app/login/sms": return loginSms(r);
            case "/app/login/psd": return loginPsd(r);
            case "/app/user/updateUser": return updateUser(r);
            case "/wx/app/checkAccountNo": return checkAccountNo(r);
            case "/wx/app/register": return register(r);
            case "/wx/app/backPwd": return backPwd(r);
            case "/wx/app/bindWeChat": return bindWeChat(r);
            case "/wx/app/bindWeChatByPhone": return bindWeChatByPhone(r);
            case "/wx/app/supplement": return supplement(r);
            case "/wx/app/checkBindNew": return checkBindNew(r);
            case "/wx/app/checkBindByPhone": return checkBindByPhone(r);
            case "/sns/oauth2/access_token": return wxToken(r, "code", "code");
            case "/sns/oauth2/refresh_token": return wxToken(r, "refresh_token", "refreshToken");
            case "/sns/userinfo": return wxUserInfo(r);
            case "/onboard/squidLog": return squidLog(r);
            case "/onboard/squidLogDetail": return squidLogDetail(r);
            case "/onboard/tunaLog": return tunaLog(r);
            case "/onboard/tunaLogDetail": return tunaLogDetail(r);
            case "/onboard/getFeedBackByMssi": return feedback(r);
            case "/pay/member/info": return memberInfo(r);
            case "/pay/vip": return vipPage(r);
            case "/pay/invoice/searchCompany": return searchCompany(r);
            case "/layer/fileQuery": return fileQuery(r);
            case "/layer/wms": return tile(r);
            case "/app/log/crash": return crashLog(r);
            case "/app/log/upload": return uploadLog(r);
            default: return json(404, obj("code", 404, "msg", "no such path: " + r.path()));
        }
    }

    /** Query string, then the body: JSON (object members become params too), multipart or form-urlencoded. */
    private static Req parse(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        decodeForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        JsonElement json = null;
        Map<String, Upload> files = new HashMap<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new Req(ex.getRequestURI().getPath(), params, null, files);
        }
        if (type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type, params, files);
        } else if (type.toLowerCase().contains("json") || text.startsWith("{") || text.startsWith("[")) {
            json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) params.put(e.getKey(), e.getValue().getAsString());
                }
            }
        } else {
            decodeForm(text, params);
        }
        return new Req(ex.getRequestURI().getPath(), params, json, files);
    }

    private static void decodeForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data (OkHttp MultipartBody): text parts become params, parts with a filename files. */
    private static void parseMultipart(byte[] body, String type, Map<String, String> params, Map<String, Upload> files) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(type);
        if (!bm.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1); // 1 char per byte
        String[] parts = all.split(Pattern.quote("--" + bm.group(1)));
        for (String part : parts) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fn.find()) {
                files.put(name.group(1), new Upload(new String(fn.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), bytes));
            } else {
                params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static Resp json(JsonElement body) {
        return json(200, body);
    }

    private static Resp json(int status, JsonElement body) {
        return new Resp(status, JSON_TYPE, GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** {k1: v1, k2: v2, ...}; values: String, Number, Boolean, JsonElement or null. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement e ? e
                    : v instanceof Number n ? new JsonPrimitive(n) : v instanceof Boolean b ? new JsonPrimitive(b)
                    : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    /** The old API's Result wrapper: {CODE, MSG, DATA}. */
    static JsonObject result(String code, String msg, JsonElement data) {
        JsonObject o = obj("CODE", code, "MSG", msg);
        if (data != null) o.add("DATA", data);
        return o;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(JsonObject o, String key) {
        return o.get(key).getAsDouble();
    }

    private JsonArray list(String key) {
        return data.getAsJsonArray(key);
    }

    private List<JsonObject> where(String listKey, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        if (value == null || value.isEmpty()) return out;
        for (JsonElement e : list(listKey)) {
            if (value.equals(s(e.getAsJsonObject(), field))) out.add(e.getAsJsonObject());
        }
        return out;
    }

    private JsonObject first(String listKey, String field, String value) {
        List<JsonObject> l = where(listKey, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    // ---------------------------------------------------------------- SMS codes

    private void issueCode(String phone, String type) throws IOException {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone + "|" + type, new Code(code, System.currentTimeMillis() + CODE_TTL_MS));
        String line = phone + " " + type + " " + code + " 【远洋渔业】您的" + type + "验证码是" + code + "，5分钟内有效，请勿泄露。";
        Files.writeString(dir.resolve("sms-outbox.txt"), line + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        System.out.println("[sms] " + line);
    }

    private boolean codeOk(String phone, String type, String code) {
        Code c = codes.get(phone + "|" + type);
        return c != null && !code.isEmpty() && c.code().equals(code) && System.currentTimeMillis() < c.expires();
    }

    /** Codes for the two login types are both accepted where a login checks a code. */
    private String loginCodeType(String phone, String code) {
        for (String type : List.of("手机号登录APP", "登录")) {
            if (codeOk(phone, type, code)) return type;
        }
        return null;
    }

    private void useCode(String phone, String type) {
        codes.remove(phone + "|" + type);
    }

    // ---------------------------------------------------------------- passwords

    static final byte[] AES_KEY = "PrivirenFishery1".getBytes(StandardCharsets.US_ASCII);

    static byte[] desKey() {
        return Arrays.copyOf("1ss3".getBytes(StandardCharsets.UTF_8), 8);
    }

    /** AesUtils.aesEncrypt's inverse (AES/ECB/PKCS5Padding, Base64); null when it is not such a text. */
    static String aesDecrypt(String b64) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            // a '+' that arrived unencoded in a form decodes as a space
            byte[] raw = Base64.getMimeDecoder().decode(b64.replace(' ', '+'));
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** DESPlus("1ss3").decrypt: DES/ECB/PKCS5Padding, lowercase hex; null when it is not such a text. */
    static String desDecrypt(String hex) {
        try {
            if (hex.isEmpty() || hex.length() % 16 != 0 || !hex.matches("[0-9a-fA-F]+")) return null;
            byte[] raw = new byte[hex.length() / 2];
            for (int i = 0; i < raw.length; i++) raw[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(desKey(), "DES"));
            return new String(c.doFinal(raw), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static String desEncrypt(String plain) {
        try {
            Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(desKey(), "DES"));
            StringBuilder sb = new StringBuilder();
            for (byte b : c.doFinal(plain.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- account answers

    private boolean isVip(JsonObject acc) {
        try {
            return LocalDateTime.parse(s(acc, "viptime"), TIME).atZone(ZONE).toInstant().isAfter(Instant.now());
        } catch (Exception e) {
            return false;
        }
    }

    private String shipName(String mmsi) {
        return s(first("ships", "MMSI", mmsi), "SHIPNAME");
    }

    /** userInfo of the WeChat-era logins; a login makes a new token. */
    private JsonObject loginInfo(JsonObject acc) {
        String token = "tk-" + Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        acc.addProperty("token", token);
        JsonObject user = obj("userId", s(acc, "userId"), "accountNo", s(acc, "accountNo"),
                "telephone", s(acc, "telephone"), "displayName", s(acc, "displayName"), "realName", s(acc, "realName"),
                "userType", acc.has("userType") ? acc.get("userType") : new JsonPrimitive(1),
                "officesName", s(acc, "officesName"), "mineShip", s(acc, "mineShip"),
                "mineShipName", shipName(s(acc, "mineShip")));
        JsonArray roles = new JsonArray();
        if (acc.has("roles")) for (JsonElement r : acc.getAsJsonArray("roles")) roles.add(obj("enName", r.getAsString()));
        JsonArray perms = acc.has("permissions") ? acc.getAsJsonArray("permissions").deepCopy() : new JsonArray();
        return obj("userInfo", user, "token", token,
                "userSet", obj("viptime", s(acc, "viptime"), "shiplimt", acc.has("shiplimt") ? s(acc, "shiplimt") : "200"),
                "role", roles, "permission", perms);
    }

    private JsonObject loggedIn(JsonObject acc, String msg) {
        return obj("code", 0, "msg", msg, "userInfo", loginInfo(acc));
    }

    /** The user of the old API (Login, LoginOldActivity); password as DESPlus("1ss3") would store it. */
    private JsonObject oldUser(JsonObject acc) {
        return obj("user_id", s(acc, "userId"), "display_name", s(acc, "displayName"), "real_name", s(acc, "realName"),
                "password", desEncrypt(s(acc, "password")), "sex", s(acc, "sex"), "telephone", s(acc, "telephone"),
                "account_no", s(acc, "accountNo"), "offices_id", s(acc, "officesId"), "ispay", isVip(acc) ? "1" : "0");
    }

    /** Binds the WeChat ids (when given) to acc; a unionid belongs to one account only. */
    private void bindWeChatIds(JsonObject acc, String unionId, String openId, String nickName) {
        if (unionId.isEmpty()) return;
        for (JsonObject other : where("accounts", "unionId", unionId)) {
            other.addProperty("unionId", "");
            other.addProperty("openId", "");
        }
        acc.addProperty("unionId", unionId);
        acc.addProperty("openId", openId);
        if (!nickName.isEmpty()) acc.addProperty("nickName", nickName);
    }

    private JsonObject newAccount(String accountNo, String telephone, String realName, String password) {
        int max = 1000;
        for (JsonElement e : list("accounts")) {
            String id = s(e.getAsJsonObject(), "userId");
            if (id.matches("u\\d+")) max = Math.max(max, Integer.parseInt(id.substring(1)));
        }
        JsonObject acc = obj("userId", "u" + (max + 1), "accountNo", accountNo, "password", password,
                "telephone", telephone, "realName", realName, "displayName", realName, "sex", "1", "userType", 1,
                "userStatus", 1, "officesId", "", "officesName", "", "unionId", "", "openId", "", "nickName", "",
                "viptime", "", "shiplimt", "200", "mineShip", "", "deviceId", "",
                "roles", new JsonArray(), "permissions", new JsonArray());
        acc.getAsJsonArray("roles").add("fisher");
        list("accounts").add(acc);
        return acc;
    }

    // ---------------------------------------------------------------- accounts and login

    private Resp sendCode(Req r) throws IOException {
        String phone = r.p("phone"), type = r.p("type");
        if (!PHONE.matcher(phone).matches()) return json(obj("code", -1, "message", "请输入正确的手机号码"));
        if (!SMS_TYPES.contains(type)) return json(obj("code", -1, "message", "验证码类型不正确"));
        issueCode(phone, type);
        return json(obj("code", 200, "message", "验证码已发送"));
    }

    private Resp getCode(Req r) throws IOException {
        String phone = r.p("phone");
        if (!PHONE.matcher(phone).matches()) return json(result("0", "请输入正确的手机号码", null));
        issueCode(phone, "登录");
        return json(result("1", "验证码已发送", null));
    }

    private Resp loginSms(Req r) {
        String phone = r.p("phone"), code = r.p("code");
        String type = loginCodeType(phone, code);
        if (type == null) return json(result("0", "验证码错误或已过期", null));
        JsonObject acc = first("accounts", "telephone", phone);
        if (acc == null) return json(result("0", "该手机号未注册", null));
        useCode(phone, type);
        return json(result("1", "登录成功", oldUser(acc)));
    }

    private Resp loginPsd(Req r) {
        JsonObject acc = first("accounts", "accountNo", r.p("u"));
        String p = r.params().getOrDefault("p", "");
        if (acc != null && !p.isEmpty()) {
            String stored = s(acc, "password");
            if (p.equals(stored) || stored.equals(desDecrypt(p))) {
                return json(obj("msg", "成功", "data", oldUser(acc)));
            }
        }
        return json(obj("msg", "账号或密码错误", "code", "3"));
    }

    private Resp updateUser(Req r) {
        JsonObject acc = first("accounts", "userId", r.p("token"));
        if (acc == null) return json(obj("code", -1, "msg", "用户不存在"));
        String phone = r.p("phoneNum");
        if (!PHONE.matcher(phone).matches()) return json(obj("code", -1, "msg", "请输入正确的手机号码"));
        acc.addProperty("telephone", phone);
        return json(obj("code", 0, "msg", "修改成功"));
    }

    private Resp checkAccountNo(Req r) {
        String no = r.p("accountNo");
        if (no.isEmpty()) return json(obj("code", 201, "message", "账号不能为空"));
        return json(first("accounts", "accountNo", no) == null
                ? obj("code", 200, "message", "账号可用") : obj("code", 201, "message", "账号已存在"));
    }

    private Resp register(Req r) {
        String no = r.p("accountNo"), tel = r.p("telephone"), real = r.p("realName");
        String pwd = aesDecrypt(r.p("password"));
        if (no.isEmpty() || tel.isEmpty() || real.isEmpty()) return json(obj("code", 500, "message", "账号、手机号和姓名不能为空"));
        if (pwd == null || pwd.isEmpty()) return json(obj("code", 500, "message", "密码格式不正确"));
        // backPwd's 501 answer makes the app register with the code it got for 找回密码
        String type = codeOk(tel, "注册", r.p("code")) ? "注册" : codeOk(tel, "找回密码", r.p("code")) ? "找回密码" : null;
        if (type == null) return json(obj("code", 500, "message", "验证码错误或已过期"));
        if (first("accounts", "accountNo", no) != null) return json(obj("code", 500, "message", "账号已存在"));
        useCode(tel, type);
        newAccount(no, tel, real, pwd);
        return json(obj("code", 200, "message", "注册成功，请登录"));
    }

    private Resp backPwd(Req r) {
        String no = r.p("accountNo"), tel = r.p("telephone");
        if (!codeOk(tel, "找回密码", r.p("code"))) return json(obj("code", 500, "message", "验证码错误或已过期"));
        if (where("accounts", "telephone", tel).isEmpty()) return json(obj("code", 501, "message", "该手机号未注册"));
        JsonObject acc = first("accounts", "accountNo", no);
        if (acc == null || !tel.equals(s(acc, "telephone"))) return json(obj("code", 500, "message", "账号与手机号不匹配"));
        String pwd = aesDecrypt(r.p("newPwd"));
        if (pwd == null || pwd.isEmpty()) return json(obj("code", 500, "message", "密码格式不正确"));
        useCode(tel, "找回密码");
        acc.addProperty("password", pwd);
        return json(obj("code", 200, "message", "密码修改成功，请登录"));
    }

    private Resp bindWeChat(Req r) {
        JsonObject acc = first("accounts", "accountNo", r.p("account"));
        String pwd = aesDecrypt(r.p("password"));
        if (acc == null || pwd == null || !pwd.equals(s(acc, "password"))) return json(obj("code", 1, "msg", "账号或密码错误"));
        bindWeChatIds(acc, r.p("unionId"), r.p("openId"), r.p("nickName"));
        return json(loggedIn(acc, "登录成功"));
    }

    /** Several accounts with the phone: the first one (data order) is used. */
    private Resp bindWeChatByPhone(Req r) {
        JsonObject acc = first("accounts", "telephone", r.p("phone"));
        if (acc == null) return json(obj("code", 501, "msg", "该手机号未注册"));
        if (s(acc, "realName").isEmpty()) return json(obj("code", 502, "msg", "账号信息不完善，请补充"));
        bindWeChatIds(acc, r.p("unionId"), r.p("openId"), r.p("nickName"));
        return json(loggedIn(acc, "登录成功"));
    }

    /** Completes an existing account (password must match) or creates it, then binds the WeChat ids. */
    private Resp supplement(Req r) {
        String no = r.p("accountNo"), tel = r.p("telephone"), real = r.p("realName");
        String pwd = aesDecrypt(r.p("password"));
        if (no.isEmpty() || tel.isEmpty() || real.isEmpty() || pwd == null || pwd.isEmpty()) {
            return json(obj("code", 1, "msg", "账号、密码、手机号和姓名不能为空"));
        }
        JsonObject acc = first("accounts", "accountNo", no);
        if (acc == null) {
            acc = newAccount(no, tel, real, pwd);
        } else if (!pwd.equals(s(acc, "password"))) {
            return json(obj("code", 1, "msg", "账号已存在，密码不正确"));
        } else {
            acc.addProperty("telephone", tel);
            acc.addProperty("realName", real);
            if (s(acc, "displayName").isEmpty()) acc.addProperty("displayName", real);
        }
        bindWeChatIds(acc, r.p("unionId"), r.p("openId"), r.p("nickName"));
        return json(loggedIn(acc, "登录成功"));
    }

    private Resp checkBindNew(Req r) {
        JsonObject acc = first("accounts", "unionId", r.p("unionid"));
        if (acc == null) return json(obj("code", 1, "msg", "该微信未绑定账号"));
        String device = r.p("appFlag"), recorded = s(acc, "deviceId");
        if ("1".equals(r.p("checkPhoneVersion")) && !recorded.isEmpty() && !recorded.equals(device)) {
            return json(obj("code", -3, "msg", "您的账号已在其他设备登录"));
        }
        if (!device.isEmpty()) acc.addProperty("deviceId", device);
        return json(loggedIn(acc, "登录成功"));
    }

    private Resp checkBindByPhone(Req r) {
        String phone = r.p("phone"), no = r.p("accountNo");
        String type = loginCodeType(phone, r.p("code"));
        if (type == null) return json(obj("code", -1, "msg", "验证码错误或已过期"));
        List<JsonObject> accs = where("accounts", "telephone", phone);
        if (accs.isEmpty()) return json(obj("code", -1, "msg", "该手机号未注册账号"));
        JsonObject acc = accs.size() == 1 && no.isEmpty() ? accs.get(0) : null;
        if (!no.isEmpty()) {
            acc = accs.stream().filter(a -> no.equals(s(a, "accountNo"))).findFirst().orElse(null);
            if (acc == null) return json(obj("code", -1, "msg", "该手机号下没有此账号"));
        }
        if (acc == null) {
            JsonArray list = new JsonArray();
            for (JsonObject a : accs) {
                list.add(obj("user_id", s(a, "userId"), "account_no", s(a, "accountNo"), "display_name", s(a, "displayName"),
                        "real_name", s(a, "realName"), "user_status", a.has("userStatus") ? a.get("userStatus") : new JsonPrimitive(1)));
            }
            return json(obj("code", 1, "msg", "该手机号绑定多个账号，请选择", "data", list));
        }
        useCode(phone, type);
        if (!r.p("appFlag").isEmpty()) acc.addProperty("deviceId", r.p("appFlag"));
        return json(loggedIn(acc, "登录成功"));
    }

    // ---------------------------------------------------------------- WeChat OAuth stand-in

    private static Resp wxError() {
        return json(obj("errcode", 40029, "errmsg", "invalid code"));
    }

    /**
     * WeChat's own /sns/oauth2/access_token and /sns/oauth2/refresh_token also require appid and
     * grant_type (and, for a code, the app secret), and a real code works only once and only for a
     * few minutes; this stub ignores all of those parameters and only looks the code or refresh
     * token up in wechatUsers. So the same code keeps giving the same tokens for as long as the
     * server runs, and a refresh hands back the stored access token unchanged.
     */
    private Resp wxToken(Req r, String param, String field) {
        JsonObject u = first("wechatUsers", field, r.p(param));
        if (u == null) return wxError();
        return json(obj("access_token", s(u, "accessToken"), "expires_in", 7200, "refresh_token", s(u, "refreshToken"),
                "openid", s(u, "openid"), "scope", "snsapi_userinfo", "unionid", s(u, "unionid")));
    }

    /**
     * WeChat's /sns/userinfo also returns sex, province, city, country, headimgurl and privilege,
     * and it reads a lang parameter; this stub answers only openid, unionid and nickname and
     * ignores lang.
     */
    private Resp wxUserInfo(Req r) {
        JsonObject u = first("wechatUsers", "accessToken", r.p("access_token"));
        if (u == null || !s(u, "openid").equals(r.p("openid"))) return wxError();
        return json(obj("openid", s(u, "openid"), "unionid", s(u, "unionid"), "nickname", s(u, "nickname")));
    }

    // ---------------------------------------------------------------- logs, feedback, membership

    /** Turns the seeded (month offset, day, clock time) of each log into STARTTIME/ENDTIME (ms) and RQ. */
    private void placeLogsInTime() {
        for (String key : List.of("squidLogs", "tunaLogs")) {
            for (JsonElement e : list(key)) {
                JsonObject log = e.getAsJsonObject();
                if (!log.has("month")) continue;
                LocalDate today = LocalDate.now(ZONE);
                YearMonth ym = YearMonth.from(today).plusMonths(log.remove("month").getAsInt());
                int day = Math.min(log.remove("day").getAsInt(), ym.lengthOfMonth());
                if (ym.equals(YearMonth.from(today))) day = Math.min(day, today.getDayOfMonth());
                LocalDate date = ym.atDay(day);
                log.addProperty("STARTTIME", millis(date, log.remove("start").getAsString()));
                if (log.has("end")) log.addProperty("ENDTIME", millis(date, log.remove("end").getAsString()));
                if (key.equals("tunaLogs")) log.addProperty("RQ", date.format(DateTimeFormatter.BASIC_ISO_DATE));
            }
        }
    }

    private static long millis(LocalDate date, String hhmm) {
        return date.atTime(LocalTime.parse(hhmm)).atZone(ZONE).toInstant().toEpochMilli();
    }

    private static String month(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    private Resp squidLog(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject log : where("squidLogs", "mmsi", r.p("mmsi"))) {
            if (log.has("ENDTIME") && month(log.get("ENDTIME").getAsLong()).equals(r.p("month"))) out.add(log);
        }
        return json(result("1", "成功", out));
    }

    private Resp squidLogDetail(Req r) {
        JsonArray out = new JsonArray();
        where("squidLogs", "ID", r.p("id")).forEach(out::add);
        return json(result("1", "成功", out));
    }

    /** One row a day of the month, summed over the catch lines (SUB) of that day's operations. */
    private Resp tunaLog(Req r) {
        Map<String, double[]> days = new TreeMap<>();
        for (JsonObject op : where("tunaLogs", "mmsi", r.p("mmsi"))) {
            String rq = s(op, "RQ");
            if (!rq.startsWith(r.p("month")) || r.p("month").length() != 6) continue;
            double[] sum = days.computeIfAbsent(rq, k -> new double[3]);
            for (JsonElement e : op.getAsJsonArray("SUB")) {
                JsonObject line = e.getAsJsonObject();
                sum[0] += d(line, "TOTALNUMBER");
                sum[1] += d(line, "WEIGHT");
                sum[2] += d(line, "ABANDONED");
            }
        }
        JsonArray out = new JsonArray();
        days.forEach((rq, sum) -> out.add(obj("RQ", rq, "TOTALNUMBERSUM", Math.round(sum[0]),
                "WEIGHTSUM", Math.round(sum[1] * 100) / 100.0, "ABANDONEDSUM", Math.round(sum[2]))));
        return json(result("1", "成功", out));
    }

    /** That day's operation; when the day has several, the first with the catch lines of all. */
    private Resp tunaLogDetail(Req r) {
        JsonObject day = null;
        for (JsonObject op : where("tunaLogs", "mmsi", r.p("mmsi"))) {
            if (!s(op, "RQ").equals(r.p("rq"))) continue;
            if (day == null) {
                day = op.deepCopy();
            } else {
                day.getAsJsonArray("SUB").addAll(op.getAsJsonArray("SUB"));
            }
        }
        return json(day == null ? result("0", "该日无作业日志", null) : result("1", "成功", day));
    }

    private Resp feedback(Req r) {
        List<JsonObject> items = where("feedback", "mmsi", r.p("mmsi"));
        items.removeIf(f -> "1".equals(s(f, "isdel")));
        items.sort((a, b) -> s(b, "ftime").compareTo(s(a, "ftime")));
        JsonArray out = new JsonArray();
        for (JsonObject f : items) {
            JsonObject copy = f.deepCopy();
            copy.addProperty("reply", s(f, "reply")); // always present, "" when not answered
            out.add(copy);
        }
        return json(result("1", "成功", out));
    }

    private Resp memberInfo(Req r) {
        JsonObject acc = first("accounts", "userId", r.p("userId"));
        if (acc == null) return json(obj("code", -1, "msg", "用户不存在"));
        return json(obj("code", 0, "msg", "成功", "data", obj("expireDate", s(acc, "viptime"))));
    }

    /** The member page: membership in .benefits-section, pay buttons calling Android.wxpay with server-made prepay values. */
    private Resp vipPage(Req r) throws Exception {
        JsonObject acc = first("accounts", "userId", r.p("userId"));
        StringBuilder benefits = new StringBuilder();
        String script = "";
        if (acc == null) {
            script = "<script>console.error('会员信息获取失败：用户不存在');</script>";
        } else {
            String vip = s(acc, "viptime");
            benefits.append("<p class=\"member-account\">账号：").append(esc(s(acc, "accountNo")))
                    .append(s(acc, "realName").isEmpty() ? "" : "（" + esc(s(acc, "realName")) + "）").append("</p>")
                    .append("<p class=\"member-status\">会员状态：").append(isVip(acc) ? "有效" : vip.isEmpty() ? "未开通" : "已过期").append("</p>")
                    .append("<p class=\"member-expire\">到期时间：").append(vip.isEmpty() ? "—" : esc(vip)).append("</p>");
        }
        StringBuilder plans = new StringBuilder();
        String[][] offers = {{"month", "月度会员", "30"}, {"year", "年度会员", "298"}};
        for (String[] o : offers) {
            String prepayId = "wx" + LocalDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                    + Long.toHexString(random.nextLong());
            String nonce = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
            String ts = String.valueOf(Instant.now().getEpochSecond());
            String sign = md5("appid=YOUR_WX_APP_ID&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=YOUR_WX_PARTNER_ID&prepayid="
                    + prepayId + "&timestamp=" + ts + "&key=stub").toUpperCase();
            plans.append("<button class=\"buy\" data-plan=\"").append(o[0]).append("\" onclick=\"Android.wxpay('")
                    .append(prepayId).append("','").append(nonce).append("','").append(ts).append("','").append(sign)
                    .append("')\">").append(o[1]).append(" ¥").append(o[2]).append("</button>\n");
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>会员中心</title></head>\n<body><div id=\"app\">\n<h2>会员中心</h2>\n"
                + "<div class=\"benefits-section\">" + benefits + "</div>\n<div class=\"plans\">\n" + plans + "</div>\n"
                + "<button class=\"reload\" onclick=\"Android.reload()\">刷新</button>\n"
                + "<div class=\"my-order\">申请开票</div>\n</div>" + script + "</body></html>\n";
        return new Resp(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    static String md5(String t) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(t.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private Resp searchCompany(Req r) {
        String kw = r.p("keyword").toLowerCase();
        JsonArray out = new JsonArray();
        for (JsonElement e : list("invoiceCompanies")) {
            if (s(e.getAsJsonObject(), "title").toLowerCase().contains(kw)) out.add(e);
        }
        return json(obj("code", 0, "msg", "成功", "data", out));
    }

    // ---------------------------------------------------------------- forecast layers

    private JsonObject layer(String idOrType) {
        for (JsonElement e : list("layers")) {
            JsonObject l = e.getAsJsonObject();
            if (s(l, "id").equals(idOrType) || s(l, "type").equalsIgnoreCase(idOrType)) return l;
        }
        return null;
    }

    private static double[] axis(JsonObject layer, String key) {
        JsonArray a = layer.getAsJsonArray(key);
        double[] out = new double[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsDouble();
        return out;
    }

    /** Index k of the cell [xs[k], xs[k+1]] holding x, or -1 outside the axis. */
    private static int cell(double[] xs, double x) {
        if (xs.length < 2 || x < xs[0] || x > xs[xs.length - 1]) return -1;
        for (int k = 0; k < xs.length - 2; k++) if (x <= xs[k + 1]) return k;
        return xs.length - 2;
    }

    /** Bilinear value of grid[lat][lon] at (lon, lat); missing outside the grid or next to a missing node. */
    static double bilinear(JsonArray grid, double[] lons, double[] lats, double lon, double lat, double missing) {
        int i = cell(lons, lon), j = cell(lats, lat);
        if (i < 0 || j < 0) return missing;
        double fx = (lon - lons[i]) / (lons[i + 1] - lons[i]), fy = (lat - lats[j]) / (lats[j + 1] - lats[j]);
        double v00 = node(grid, j, i), v10 = node(grid, j, i + 1), v01 = node(grid, j + 1, i), v11 = node(grid, j + 1, i + 1);
        if (v00 == missing || v10 == missing || v01 == missing || v11 == missing) return missing;
        return v00 * (1 - fx) * (1 - fy) + v10 * fx * (1 - fy) + v01 * (1 - fx) * fy + v11 * fx * fy;
    }

    private static double node(JsonArray grid, int j, int i) {
        return grid.get(j).getAsJsonArray().get(i).getAsDouble();
    }

    /** The lat x lon grid of one hour step (and depth, for layers with depths). */
    private static JsonArray grid(JsonObject layer, int step, int depth) {
        JsonArray g = layer.getAsJsonArray("values").get(step).getAsJsonArray();
        return layer.has("depths") ? g.get(depth).getAsJsonArray() : g;
    }

    private static LocalDateTime parseTime(String t) {
        t = t.trim().replace('T', ' ');
        if (t.length() == 10) return LocalDate.parse(t).atStartOfDay();
        if (t.length() == 16) t += ":00";
        return LocalDateTime.parse(t, TIME);
    }

    private static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /**
     * Each query: layerID, wktStr (or geometry) POINT(lon lat), startTime/endTime when isTimeRange
     * (all hour steps inside, ends included) or time (the nearest step), zLayer ([-9999] = every depth).
     */
    private Resp fileQuery(Req r) {
        JsonArray queries = new JsonArray();
        if (r.json() != null && r.json().isJsonArray()) queries = r.json().getAsJsonArray();
        else if (r.json() != null && r.json().isJsonObject()) queries.add(r.json());
        JsonArray result = new JsonArray();
        for (JsonElement qe : queries) {
            JsonObject q = qe.getAsJsonObject();
            JsonObject layer = layer(s(q, "layerID"));
            if (layer == null) return json(obj("code", 404, "msg", "图层不存在", "result", new JsonArray()));
            Matcher m = POINT.matcher(q.has("wktStr") ? s(q, "wktStr") : s(q, "geometry"));
            boolean range = q.has("isTimeRange") && q.get("isTimeRange").getAsBoolean();
            LocalDateTime start, end;
            try {
                start = parseTime(s(q, range ? "startTime" : "time"));
                end = range ? parseTime(s(q, "endTime")) : start;
            } catch (Exception e) {
                return json(obj("code", 400, "msg", "时间格式不正确", "result", new JsonArray()));
            }
            if (!m.find()) return json(obj("code", 400, "msg", "wktStr 应为 POINT(lon lat)", "result", new JsonArray()));
            double lon = Double.parseDouble(m.group(1)), lat = Double.parseDouble(m.group(2));
            double missing = d(layer, "missingValue");
            double[] lons = axis(layer, "lons"), lats = axis(layer, "lats"), hours = axis(layer, "hours");
            LocalDateTime ref = start.toLocalDate().atStartOfDay();
            List<Integer> steps = new ArrayList<>();
            if (range) {
                for (int k = 0; k < hours.length; k++) {
                    LocalDateTime t = ref.plusMinutes(Math.round(hours[k] * 60));
                    if (!t.isBefore(start) && !t.isAfter(end)) steps.add(k);
                }
            } else {
                double wanted = Duration.between(ref, start).toMinutes() / 60.0;
                int best = 0;
                for (int k = 1; k < hours.length; k++) if (Math.abs(hours[k] - wanted) < Math.abs(hours[best] - wanted)) best = k;
                steps.add(best);
            }
            List<Double> asked = new ArrayList<>();
            if (q.has("zLayer")) for (JsonElement z : q.getAsJsonArray("zLayer")) asked.add(z.getAsDouble());
            if (asked.isEmpty()) asked.add(0.0);
            double[] depths = layer.has("depths") ? axis(layer, "depths") : null;
            List<Double> zs = depths != null && asked.contains(-9999.0) ? Arrays.stream(depths).boxed().toList() : asked;
            JsonArray timeValues = new JsonArray();
            for (int k : steps) {
                JsonArray zValues = new JsonArray();
                for (int zi = 0; zi < (depths == null ? 1 : zs.size()); zi++) {
                    int di = -1;
                    if (depths != null) for (int x = 0; x < depths.length; x++) if (depths[x] == zs.get(zi)) di = x;
                    double v = depths != null && di < 0 ? missing : bilinear(grid(layer, k, Math.max(di, 0)), lons, lats, lon, lat, missing);
                    double dir = layer.has("directions") && v != missing
                            ? bilinear(layer.getAsJsonArray("directions"), lons, lats, lon, lat, missing) : 0;
                    zValues.add(obj("zLayerName", num(zs.get(zi)), "value", v, "direction", dir));
                }
                timeValues.add(obj("time", ref.plusMinutes(Math.round(hours[k] * 60)).format(TIME), "zLayerValues", zValues));
            }
            JsonArray points = new JsonArray();
            points.add(obj("lon", lon, "lat", lat, "timeValues", timeValues));
            result.add(obj("layerID", s(layer, "id"), "unit", s(layer, "unit"), "missingValue", missing, "pointValues", points));
        }
        return json(obj("code", 200, "msg", "成功", "result", result));
    }

    /** PNG of WIDTH x HEIGHT over BBOX (EPSG:3857 minx,miny,maxx,maxy), coloured from the layer's first hour step and depth. */
    private Resp tile(Req r) throws IOException {
        // A WMS GetMap server also reads SRS/CRS, FORMAT, STYLES, TRANSPARENT and TIME, and it
        // reports errors as an OGC service exception. This stub reads only LAYERS, BBOX, WIDTH and
        // HEIGHT, so a request in another projection, format or time still gets this same picture,
        // and errors come back as JSON.
        JsonObject layer = layer(r.p("LAYERS"));
        if (layer == null) return json(404, obj("code", 404, "msg", "图层不存在"));
        String[] b = r.p("BBOX").split(",");
        int w = r.p("WIDTH").isEmpty() ? 256 : Integer.parseInt(r.p("WIDTH"));
        int h = r.p("HEIGHT").isEmpty() ? 256 : Integer.parseInt(r.p("HEIGHT"));
        if (b.length != 4 || w < 1 || h < 1 || w > 2048 || h > 2048) return json(400, obj("code", 400, "msg", "BBOX/WIDTH/HEIGHT 不正确"));
        double minx = Double.parseDouble(b[0]), miny = Double.parseDouble(b[1]), maxx = Double.parseDouble(b[2]), maxy = Double.parseDouble(b[3]);
        double missing = d(layer, "missingValue");
        double[] lons = axis(layer, "lons"), lats = axis(layer, "lats");
        JsonArray grid = grid(layer, 0, 0);
        double lo = Double.MAX_VALUE, hi = -Double.MAX_VALUE;
        for (JsonElement row : grid) for (JsonElement v : row.getAsJsonArray()) {
            if (v.getAsDouble() != missing) { lo = Math.min(lo, v.getAsDouble()); hi = Math.max(hi, v.getAsDouble()); }
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final double R = 6378137.0;
        for (int py = 0; py < h; py++) {
            double y = maxy - (py + 0.5) * (maxy - miny) / h;
            double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / R)) - Math.PI / 2);
            for (int px = 0; px < w; px++) {
                double lon = Math.toDegrees((minx + (px + 0.5) * (maxx - minx) / w) / R);
                double v = bilinear(grid, lons, lats, lon, lat, missing);
                if (v != missing) img.setRGB(px, py, colour(hi > lo ? (v - lo) / (hi - lo) : 0.5));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new Resp(200, "image/png", out.toByteArray());
    }

    /** Blue (0) - cyan - green - yellow - red (1), a little transparent. */
    static int colour(double f) {
        double[][] stops = {{0, 0, 255}, {0, 255, 255}, {0, 255, 0}, {255, 255, 0}, {255, 0, 0}};
        double x = Math.max(0, Math.min(1, f)) * (stops.length - 1);
        int k = Math.min((int) x, stops.length - 2);
        double t = x - k;
        int[] c = new int[3];
        for (int i = 0; i < 3; i++) c[i] = (int) Math.round(stops[k][i] + (stops[k + 1][i] - stops[k][i]) * t);
        return 0xB4 << 24 | c[0] << 16 | c[1] << 8 | c[2];
    }

    // ---------------------------------------------------------------- crash reports and log uploads

    private Resp crashLog(Req r) throws IOException {
        if (r.p("content").isEmpty()) return json(obj("code", -1, "msg", "content 不能为空"));
        String entry = "=== " + LocalDateTime.now(ZONE).format(TIME) + " type=" + r.p("type") + " appversion=" + r.p("appversion")
                + "\n" + r.params().get("content") + "\n";
        Files.writeString(dir.resolve("crash-logs.txt"), entry, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return json(obj("code", 0, "msg", "成功"));
    }

    private Resp uploadLog(Req r) throws IOException {
        Upload file = r.files().get("file");
        if (file == null) return json(obj("code", -1, "msg", "没有文件"));
        String user = r.p("userId").isEmpty() ? "anonymous" : r.p("userId").replaceAll("[^\\w.-]", "_");
        String name = Paths.get(file.filename().replace('\\', '/')).getFileName().toString().replaceAll("[^\\w.-]", "_");
        Path target = dir.resolve("uploads").resolve(user + "-" + name);
        Files.write(target, file.bytes());
        return json(obj("code", 0, "msg", "成功", "path", target.toString()));
    }
}
