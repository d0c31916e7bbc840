// Stand-in for the login SDK's SSO server ({domain}/SdkAccount/..., /open/time and
// /sdkAccount/getCurCountryInfo on the fixed host): a small sign-in service on 127.0.0.1.
// Accounts, SMS codes, captchas and tokens live in memory. Point the SDK at it with the system
// properties letv.sso.host and letv.sso.domain (see README).
package com.ralreren.stub.sso;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class SsoServer implements HttpHandler {

    /** Wrong passwords in a row after which a login needs the picture captcha (error 1035). */
    static final int CAPTCHA_AFTER_FAILURES = 3;

    public static class Account {
        public String uid;
        public String loginName;
        public String password;
        public String nickname = "";
        public int gender;
        public String birthday = "";
        public String province = "";
        public String city = "";
        public String picture = "";
        int failures;
    }

    private final HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private int nextUid = 100001;

    private SsoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static SsoServer start() throws IOException {
        return new SsoServer();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code "sent by SMS" (or e-mail) to this number, as the user would read it. */
    public synchronized String sentCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** The text that the captcha picture with this id shows. */
    public synchronized String captchaText(String captchaId) {
        return captchas.get(captchaId);
    }

    public synchronized Account account(String loginName) {
        return accounts.get(loginName);
    }

    /** Registers an account directly (as an earlier sign-up would have). */
    public synchronized Account register(String loginName, String password) {
        Account account = new Account();
        account.uid = String.valueOf(nextUid++);
        account.loginName = loginName;
        account.password = password;
        accounts.put(loginName, account);
        return account;
    }

    /** Issues a token for the account, as a login does. */
    public synchronized String issueToken(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.uid);
        return token;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] body = readAll(exchange.getRequestBody());
                if (type == null || !type.startsWith("multipart/")) {
                    params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
            }
            String path = exchange.getRequestURI().getPath();
            Object answer;
            synchronized (this) {
                answer = route(exchange, path, params);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(exchange, 200, "image/png", (byte[]) answer);
            } else if (answer instanceof JSONObject) {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "text/html; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(HttpExchange exchange, String path, Map<String, String> p) throws JSONException {
        String[] parts = path.split("/");
        String name = parts.length > 2 ? parts[2] : "";
        if (path.equals("/open/time")) {
            return new JSONObject().put("stime", System.currentTimeMillis() / 1000);
        } else if (path.startsWith("/flag/")) {
            return png(0xd32f2f);
        } else if (path.startsWith("/captcha/")) {
            String id = UUID.randomUUID().toString();
            captchas.put(id, String.valueOf(1000 + random.nextInt(9000)));
            exchange.getResponseHeaders().add("Set-Cookie", "captchaId=" + id + "; Path=/");
            return png(0x455a64);
        } else if (path.equals("/protocol") || name.equals("findPwd") || name.equals("modifyPwd")) {
            return "<html><head><title>" + (name.isEmpty() ? "protocol" : name) + "</title></head><body></body></html>";
        }
        switch (name) {
            case "getCurCountryInfo":
                return ok(new JSONObject().put("country_id", "CN").put("country_name", "China").put("country_code", "0086")
                        .put("sso_url", baseUrl()).put("country_flag", baseUrl() + "/flag/CN.png"));
            case "getCountry":
                return ok(null).put("bean", new JSONArray()
                        .put(continent("Asia", country("CN", "0086", "China"), country("HK", "00852", "Hong Kong")))
                        .put(continent("North America", country("US", "001", "United States"))));
            case "getCaptcha":
                return ok(new JSONObject().put("url", baseUrl() + "/captcha/image"));
            case "getProtocol":
                return ok(new JSONObject().put("url", baseUrl() + "/protocol"));
            case "getMsgChannel":
                return ok(new JSONObject().put("reg", "1069055501").put("resetpwd", "1069055502").put("cibn_s_num", ""));
            case "getArea":
                return ok(new JSONObject().put("provinces", new JSONArray()
                        .put(new JSONObject().put("name", "Beijing").put("cities", new JSONArray().put("Beijing")))
                        .put(new JSONObject().put("name", "Guangdong").put("cities", new JSONArray().put("Guangzhou").put("Shenzhen")))));
            case "checkMobileExists":
            case "checkEmailExists":
                return ok(new JSONObject().put("result", accounts.containsKey(parts[4]) ? "1" : "0"));
            case "clientSendCode":
            case "sendEmailCode":
                return sendCode(p);
            case "regUser":
                return regUser(p);
            case "login":
                return login(p);
            case "mobileShortRegAndLogin":
                return shortRegAndLogin(p);
            case "checkTk":
                String uid = tokens.get(p.get("tk"));
                return uid == null ? fail(1014, "token invalid") : ok(new JSONObject().put("result", uid));
            case "getUserByID":
                Account account = byUid(parts[4]);
                return account == null ? fail(1000, "no such user") : ok(userInfo(account));
            case "updateUserInfo":
                return updateUserInfo(p);
            case "uploadAvatar":
                return fail(1000, "upload not supported");
            default:
                return null;
        }
    }

    private JSONObject sendCode(Map<String, String> p) throws JSONException {
        String to = p.containsKey("email") ? p.get("email") : p.get("mobile");
        JSONObject answer = new JSONObject();
        if (to == null || to.isEmpty()) {
            return answer.put("errorCode", 1000).put("status", "0").put("message", "missing number");
        }
        smsCodes.put(to, String.format("%06d", random.nextInt(1000000)));
        return answer.put("errorCode", 0).put("status", "1").put("message", "code sent");
    }

    private boolean codeMatches(String to, String code) {
        return code != null && code.equals(smsCodes.get(to));
    }

    private JSONObject regUser(Map<String, String> p) throws JSONException {
        String loginName = p.get("loginname");
        if (accounts.containsKey(loginName)) {
            return fail(1013, "this account is already registered");
        }
        if (!codeMatches(loginName, p.get("code"))) {
            return fail(1022, "wrong verification code");
        }
        smsCodes.remove(loginName);
        return loginAnswer(register(loginName, p.get("password")));
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        Account account = accounts.get(p.get("loginname"));
        if (account != null && account.failures >= CAPTCHA_AFTER_FAILURES) {
            String expected = captchas.get(p.get("captchaId"));
            if (expected == null || !expected.equals(p.get("verify"))) {
                return fail(1035, "please enter the verification code");
            }
            captchas.remove(p.get("captchaId"));
        }
        if (account == null || !account.password.equals(p.get("password"))) {
            if (account != null) {
                account.failures++;
                if (account.failures >= CAPTCHA_AFTER_FAILURES) {
                    return fail(1035, "wrong password, please enter the verification code");
                }
            }
            return fail(1002, "wrong account or password");
        }
        account.failures = 0;
        return loginAnswer(account);
    }

    private JSONObject shortRegAndLogin(Map<String, String> p) throws JSONException {
        String mobile = p.get("mobile");
        if (!codeMatches(mobile, p.get("code"))) {
            return fail(1022, "wrong verification code");
        }
        smsCodes.remove(mobile);
        Account account = accounts.get(mobile);
        return loginAnswer(account != null ? account : register(mobile, UUID.randomUUID().toString()));
    }

    private JSONObject updateUserInfo(Map<String, String> p) throws JSONException {
        String uid = tokens.get(p.get("tk"));
        if (uid == null || !uid.equals(p.get("uid"))) {
            return fail(1014, "token invalid");
        }
        Account account = byUid(uid);
        if (p.containsKey("nickname")) {
            account.nickname = p.get("nickname");
        }
        if (p.containsKey("gender")) {
            account.gender = Integer.parseInt(p.get("gender"));
        }
        if (p.containsKey("birthday")) {
            account.birthday = p.get("birthday");
        }
        if (p.containsKey("province")) {
            account.province = p.get("province");
            account.city = p.containsKey("city") ? p.get("city") : "";
        }
        return ok(new JSONObject().put("result", 1));
    }

    private Account byUid(String uid) {
        for (Account account : accounts.values()) {
            if (account.uid.equals(uid)) {
                return account;
            }
        }
        return null;
    }

    private JSONObject loginAnswer(Account account) throws JSONException {
        return ok(userInfo(account)).put("sso_tk", issueToken(account));
    }

    private JSONObject userInfo(Account account) throws JSONException {
        boolean email = account.loginName.contains("@");
        return new JSONObject().put("uid", account.uid).put("username", account.loginName)
                .put("nickname", account.nickname).put("gender", account.gender).put("birthday", account.birthday)
                .put("province", account.province).put("city", account.city).put("status", 1).put("qq", 0)
                .put("email", email ? account.loginName : "").put("mobile", email ? "" : account.loginName)
                .put("picture", account.picture);
    }

    private static JSONObject ok(JSONObject bean) throws JSONException {
        JSONObject answer = new JSONObject().put("status", 1).put("errorCode", 0).put("message", "");
        return bean == null ? answer : answer.put("bean", bean);
    }

    private static JSONObject fail(int errorCode, String message) throws JSONException {
        return new JSONObject().put("status", 0).put("errorCode", errorCode).put("message", message);
    }

    private JSONObject continent(String name, JSONObject... countries) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject country : countries) {
            list.put(country);
        }
        return new JSONObject().put("continent", name).put("contries", list);
    }

    private JSONObject country(String id, String code, String name) throws JSONException {
        return new JSONObject().put("countryId", id).put("code", code).put("name", name)
                .put("flag_url", baseUrl() + "/flag/" + id + ".png");
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return params;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A solid 16x16 RGB picture. */
    private static byte[] png(int rgb) {
        int size = 16;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] buffer = new byte[raw.length + 64];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        byte[] idat = new byte[length];
        System.arraycopy(buffer, 0, idat, 0, length);
        chunk(out, "IDAT", idat);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
