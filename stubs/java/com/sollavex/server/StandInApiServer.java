// Stand-in for the app's own API server (the game / route hosts of ApiUrl): a small JDK HttpServer
// on 127.0.0.1 that answers each endpoint of ApiServiceProvider.Api, computed from the request and
// the data file standin-api-data.json. Codes it "sends" (picture, SMS) are printed to System.out.
package com.sollavex.server;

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
import com.tencent.imsdk.v2.V2TIMManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Serves requests on daemon threads: handle answers uploaded files and code pictures itself, and
 * passes every other method-and-path pair to route while holding the instance lock, which guards
 * the code, session and balance maps. Replies are a code/msg/data JSON envelope; an unknown route
 * gives 404 and a RuntimeException gives 500. Login runs in order: getCodePic stores a picture
 * code, sms/send consumes it and stores an SMS code, and fastLogin consumes that. Both logins
 * store a new token pair as a session, member routes answer 40004 for an unknown pair, and
 * createGroup deducts from the in-memory balance.
 */
public final class StandInApiServer {

    private static final String CODE_OK = "200";
    private static final String CODE_ERROR = "400";
    private static final String CODE_TOKEN_EXPIRED = "40004";
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final String CREATE_GROUP = "POST blade-user/app/web/im/group/createGroup";
    // 需要登录的接口
    private static final Set<String> MEMBER_ROUTES = new HashSet<>(Arrays.asList("POST member/info",
            "POST member.rich_man/getRichManList", "POST member.rich_man/contact", "GET wallet/balance", CREATE_GROUP));

    private static final Pattern FILE_PART = Pattern.compile("[;\\s]name=\"file\"");
    private static final Pattern EXTENSION = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)\"");
    // 图形验证码画成七段数码管：每个数字点亮的段（位 0-6：上、右上、右下、下、左下、左上、中），
    // 每段在 16x30 的数字格里的 x、y、宽、高
    private static final int[] DIGIT_SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
    private static final int[][] SEGMENTS = {{0, 0, 16, 4}, {12, 0, 4, 17}, {12, 13, 4, 17}, {0, 26, 16, 4},
            {0, 13, 4, 17}, {0, 0, 4, 17}, {0, 13, 16, 4}};

    // 每个 JVM 只启动一次：地址也记在系统属性里，另一个类加载器（如 Robolectric 沙箱）拿到同一个服务
    private static final String URL_PROPERTY = "standin.api.baseUrl";
    private static String baseUrl;

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final String base;
    private final Path uploadDir;
    // 图形验证码 key -> code；手机号 -> 短信验证码；"token_key\ntoken_value" -> 账号 id；账号 id -> 余额
    private final Map<String, String> picCodes = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Long> balances = new HashMap<>();

    private StandInApiServer(String base, JsonObject data, Path uploadDir) {
        this.base = base;
        this.data = data;
        this.uploadDir = uploadDir;
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            balances.put(a.get("id").getAsString(), a.get("balance").getAsLong());
        }
    }

    /**
     * Starts the server once per JVM and returns its base URL, e.g. "http://127.0.0.1:40123/".
     */
    public static synchronized String startOnce() {
        if (baseUrl == null) {
            baseUrl = System.getProperty(URL_PROPERTY);
        }
        if (baseUrl == null) {
            try (InputStream in = StandInApiServer.class.getResourceAsStream("/standin-api-data.json")) {
                JsonObject data = JsonParser.parseReader(new InputStreamReader(in, UTF8)).getAsJsonObject();
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
                String base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
                StandInApiServer server = new StandInApiServer(base, data, Files.createTempDirectory("standin-uploads"));
                http.createContext("/", server::handle);
                http.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "standin-api-server");
                    t.setDaemon(true);
                    return t;
                }));
                http.start();
                baseUrl = base;
                System.setProperty(URL_PROPERTY, base);
                System.out.println("[StandInApiServer] listening on " + base);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return baseUrl;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("files/") && "GET".equals(ex.getRequestMethod())) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            if (path.equals("verifyCode/pic") && "GET".equals(ex.getRequestMethod())) {
                serveCodePic(ex);
                return;
            }
            JsonObject reply;
            synchronized (this) {
                reply = route(ex, ex.getRequestMethod() + " " + path, body);
            }
            if (reply == null) {
                send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
    }

    /**
     * The envelope for one request; null for an unknown path (404).
     */
    private JsonObject route(HttpExchange ex, String route, byte[] body) {
        switch (route) {
            case "POST verifyCode/getCodePic":
                return codePic();
            case "POST sms/send":
                return smsSend(json(body));
            case "POST auth/login":
                return login(json(body));
            case "POST auth/fastLogin":
                return fastLogin(json(body));
            case "POST version/getVersion":
                return ok("获取成功", withUrls(data.get("version").deepCopy()));
            case "POST api/upload/upload-img":
                return upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            default:
                break;
        }
        if (!MEMBER_ROUTES.contains(route)) {
            return null;
        }
        // token 来自 body 字段、query 参数（余额）或 header（创建群聊）
        String tokenKey;
        String tokenValue;
        if (route.equals("GET wallet/balance")) {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            tokenKey = query.get("token_key");
            tokenValue = query.get("token_value");
        } else if (route.equals(CREATE_GROUP)) {
            tokenKey = ex.getRequestHeaders().getFirst("token_key");
            tokenValue = ex.getRequestHeaders().getFirst("token_value");
        } else {
            tokenKey = string(json(body), "token_key");
            tokenValue = string(json(body), "token_value");
        }
        String id = sessions.get(tokenKey + "\n" + tokenValue);
        if (id == null) {
            return error(CODE_TOKEN_EXPIRED, "登录已过期");
        }
        JsonObject account = accountBy("id", id);
        switch (route) {
            case "POST member/info": {
                JsonObject user = withUrls(account.deepCopy()).getAsJsonObject();
                user.remove("password");
                user.remove("balance");
                return ok("获取成功", user);
            }
            case "POST member.rich_man/getRichManList": {
                JsonArray list = withUrls(data.get("rank_list").deepCopy()).getAsJsonArray();
                JsonObject page = new JsonObject();
                page.add("list", list);
                page.addProperty("pageNum", 1);
                page.addProperty("pageSize", list.size());
                page.addProperty("totalPage", 1);
                page.addProperty("total", String.valueOf(list.size()));
                return ok("获取成功", page);
            }
            case "POST member.rich_man/contact": {
                JsonElement detail = data.getAsJsonObject("rank_details").get(String.valueOf(string(json(body), "man_id")));
                if (detail == null) {
                    return error(CODE_ERROR, "大玩家不存在");
                }
                JsonObject result = withUrls(detail.deepCopy()).getAsJsonObject();
                result.add("list", result.remove("members"));
                for (JsonElement member : result.getAsJsonArray("list")) {
                    member.getAsJsonObject().addProperty("union_name", result.get("union_name").getAsString());
                    member.getAsJsonObject().addProperty("union_declaration", result.get("union_declaration").getAsString());
                }
                return ok("获取成功", result);
            }
            case "GET wallet/balance": {
                JsonObject coin = new JsonObject();
                coin.addProperty("currency_id", "1");
                coin.addProperty("currency_name", "云豆");
                coin.addProperty("currency_mark", "YD");
                coin.addProperty("num", String.valueOf(balances.get(id)));
                coin.addProperty("freeze_num", "0");
                coin.addProperty("lottery_num", "0");
                coin.addProperty("enable_switch", "1");
                JsonArray list = new JsonArray();
                list.add(coin);
                return ok("获取成功", list);
            }
            default: {
                // createGroup：扣除云豆
                long amount;
                try {
                    amount = json(body).get("amount").getAsLong();
                } catch (RuntimeException e) {
                    return error(CODE_ERROR, "参数错误");
                }
                long balance = balances.get(id);
                if (amount <= 0 || amount > balance) {
                    return error(CODE_ERROR, "云豆不足");
                }
                balances.put(id, balance - amount);
                // 服务端在 IM 建群，创建者入群
                V2TIMManager.getGroupManager().addJoinedGroup(string(account, "im_id"));
                JsonObject group = new JsonObject();
                group.addProperty("group_id", "@TGS#" + id + "_" + Long.toHexString(random.nextLong() & 0xffffffffL));
                return ok("创建成功", group);
            }
        }
    }

    private JsonObject codePic() {
        String key = UUID.randomUUID().toString().replace("-", "");
        String code = String.format("%04d", random.nextInt(10000));
        picCodes.put(key, code);
        System.out.println("[StandInApiServer] picture code for key " + key + ": " + code);
        JsonObject pic = new JsonObject();
        // 图片地址指向本服务，由 serveCodePic 画出
        pic.addProperty("url", base + "verifyCode/pic?key=" + key);
        pic.addProperty("key", key);
        return ok("获取成功", pic);
    }

    private JsonObject smsSend(JsonObject req) {
        String phone = string(req, "phone");
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return error(CODE_ERROR, "手机号格式错误");
        }
        // 图形验证码只能用一次
        String expected = picCodes.remove(String.valueOf(string(req, "key")));
        if (expected == null || !expected.equals(string(req, "validate"))) {
            return error(CODE_ERROR, "图形验证码错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[StandInApiServer] SMS code for " + phone + ": " + code);
        return ok("发送成功", JsonNull.INSTANCE);
    }

    private JsonObject login(JsonObject req) {
        JsonObject account = accountBy("phone", string(req, "phone"));
        if (account == null || !account.get("password").getAsString().equals(string(req, "pwd"))) {
            return error(CODE_ERROR, "账号或密码错误");
        }
        return ok("登录成功", loginResult(account));
    }

    private JsonObject fastLogin(JsonObject req) {
        String phone = string(req, "phone");
        String code = string(req, "code");
        if (phone == null || code == null || !code.equals(smsCodes.get(phone))) {
            return error(CODE_ERROR, "验证码错误");
        }
        smsCodes.remove(phone);
        JsonObject account = accountBy("phone", phone);
        if (account == null) {
            return error(CODE_ERROR, "账号不存在");
        }
        return ok("登录成功", loginResult(account));
    }

    /**
     * LoginResult of the account, with a fresh token pair remembered as a session.
     */
    private JsonObject loginResult(JsonObject account) {
        String tokenKey = UUID.randomUUID().toString().replace("-", "");
        String tokenValue = UUID.randomUUID().toString().replace("-", "");
        sessions.put(tokenKey + "\n" + tokenValue, account.get("id").getAsString());
        JsonObject result = new JsonObject();
        for (String field : new String[]{"phone", "is_show", "id", "name", "avatar", "im_id", "good_number"}) {
            result.add(field, account.get(field));
        }
        result.addProperty("token_key", tokenKey);
        result.addProperty("token_value", tokenValue);
        return withUrls(result).getAsJsonObject();
    }

    /**
     * Stores the multipart part named "file" and answers its URL on this server.
     */
    private JsonObject upload(String contentType, byte[] body) {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return error(CODE_ERROR, "请选择文件");
        }
        byte[] boundary = ("--" + contentType.substring(at + 9).replace("\"", "").split(";")[0].trim()).getBytes(UTF8);
        for (int start = indexOf(body, boundary, 0); start >= 0; ) {
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
            int next = indexOf(body, boundary, start + boundary.length);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, UTF8);
            if (FILE_PART.matcher(headers).find()) {
                Matcher extension = EXTENSION.matcher(headers);
                String name = UUID.randomUUID().toString().replace("-", "") + (extension.find() ? extension.group(1) : "");
                try {
                    // 去掉内容末尾、分隔线之前的 CRLF
                    Files.write(uploadDir.resolve(name), Arrays.copyOfRange(body, headersEnd + 4, next - 2));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return ok("上传成功", new JsonPrimitive(base + "files/" + name));
            }
            start = next;
        }
        return error(CODE_ERROR, "请选择文件");
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = uploadDir.resolve(name).normalize();
        if (!file.startsWith(uploadDir) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        String type = Files.probeContentType(file);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    /**
     * The picture of the code handed out for the key: its four digits as seven-segment bars, PNG.
     */
    private void serveCodePic(HttpExchange ex) throws IOException {
        String code;
        synchronized (this) {
            // 只读不删：sms/send 才消耗验证码
            code = picCodes.get(query(ex.getRequestURI().getRawQuery()).get("key"));
        }
        if (code == null) {
            send(ex, 404, "text/plain", "not found".getBytes(UTF8));
            return;
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xF2F2F2));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x333333));
        for (int i = 0; i < code.length(); i++) {
            int lit = DIGIT_SEGMENTS[code.charAt(i) - '0'];
            for (int s = 0; s < SEGMENTS.length; s++) {
                if ((lit >> s & 1) != 0) {
                    int[] r = SEGMENTS[s];
                    g.fillRect(9 + 22 * i + r[0], 5 + r[1], r[2], r[3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    private JsonObject accountBy(String field, String value) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            if (account.getAsJsonObject().get(field).getAsString().equals(value)) {
                return account.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Turns the relative paths of the data file (avatar, image, link) into URLs on this server.
     */
    private JsonElement withUrls(JsonElement element) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                withUrls(item);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                boolean urlField = entry.getKey().equals("avatar") || entry.getKey().equals("image") || entry.getKey().equals("link");
                if (urlField && value.isJsonPrimitive() && !value.getAsString().isEmpty() && !value.getAsString().startsWith("http")) {
                    entry.setValue(new JsonPrimitive(base + value.getAsString()));
                } else {
                    withUrls(value);
                }
            }
        }
        return element;
    }

    private JsonObject ok(String msg, JsonElement payload) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", CODE_OK);
        reply.addProperty("msg", msg);
        reply.add("data", payload);
        return reply;
    }

    private JsonObject error(String code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", JsonNull.INSTANCE);
        return reply;
    }

    private static JsonObject json(byte[] body) {
        String text = new String(body, UTF8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        JsonElement element = JsonParser.parseString(text);
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, UTF8), URLDecoder.decode(value, UTF8));
            }
        }
        return params;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
