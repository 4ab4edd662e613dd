/*
 * Stand-in for the publisher's backend (the hosts named in com.lanrato.h5gamessdk.Constant), for runs
 * and tests only. It is NOT the real service: it keeps accounts, tokens and SMS codes in memory, "sends"
 * no SMS (lastSmsCode tells the code) and never takes money (payStatus answers unpaid; only a test
 * subclass may override it).
 * A small HTTP server on the JDK's com.sun.net.httpserver. The SDK reaches it through the System
 * property gamesdk.server (DoRequestUtils keeps path and query); it tells the endpoints apart by path
 * and the c / a / action query parameters, answers {"code","msg","data"} JSON and keeps every request
 * (calls()) so that a test sees what reached the backend. Unknown addresses get HTTP 404.
 * Alone: java -cp <compile class path, for org.json> server.StandInServer [port, default 8085]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.*;
import java.util.stream.Collectors;

public class StandInServer {

    /** One request as it reached the server: path, decoded query and decoded form fields. */
    public static class Call {
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Call(String path, Map<String, String> query, Map<String, String> form) {
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
        }

        @Override
        public String toString() {
            return path + " " + query + " " + form;
        }
    }

    private static class Account {
        final String name, password, uid; // password: md5 as the SDK sends it; null for phone and guest accounts
        final boolean adult, phone;
        final int[][] vouchers = {{0, 0}, {0, 0}, {1, 0}}; // {is_timeout, is_disabled}

        Account(String name, String password, String uid, boolean adult, boolean phone) {
            this.name = name;
            this.password = password;
            this.uid = uid;
            this.adult = adult;
            this.phone = phone;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final int requestedPort;
    private HttpServer http;
    private final List<Call> calls = new ArrayList<Call>();
    private final Map<String, Account> accounts = new HashMap<String, Account>(); // login account -> account
    private final Map<String, String> tokens = new HashMap<String, String>();     // app_pst -> login account
    private final Map<String, String> phones = new HashMap<String, String>();     // phone -> login account
    private final Map<String, String> guests = new HashMap<String, String>();     // device_id -> login account
    private final Map<String, String> smsCodes = new HashMap<String, String>();   // phone -> code last sent
    private final Map<String, Object> initOverrides = new LinkedHashMap<String, Object>();
    private int nextUid = 10001;
    private boolean guestAllowed = true;
    private boolean newAccountsAdult = true;
    private int onlineRate = 300;

    /** @param port the port to listen on, 0 for any free one */
    public StandInServer(int port) {
        this.requestedPort = port;
    }

    public static void main(String[] args) {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8085).start();
        System.out.println(server.getBaseUrl());
    }

    public synchronized StandInServer start() {
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::handle);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
        }
    }

    public synchronized int getPort() {
        return http != null ? http.getAddress().getPort() : requestedPort;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The code last "sent" to this plain phone number, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized List<Call> calls() {
        return new ArrayList<Call>(calls);
    }

    /** Calls whose query c equals c and whose a (or action) equals a; a null a matches any. */
    public synchronized List<Call> calls(String c, String a) {
        return calls.stream().filter(call -> Objects.equals(c, call.query.get("c"))
                && (a == null || a.equals(call.query.get("a")) || a.equals(call.query.get("action"))))
                .collect(Collectors.toList());
    }

    public synchronized List<Call> callsToPath(String path) {
        return calls.stream().filter(call -> call.path.equals(path)).collect(Collectors.toList());
    }

    public synchronized void setGuestAllowed(boolean allowed) {
        guestAllowed = allowed;
    }

    /** IS_ADULT of accounts created from now on. */
    public synchronized void setNewAccountsAdult(boolean adult) {
        newAccountsAdult = adult;
    }

    /** Seconds between online-time reports, as the frequency endpoint tells. */
    public synchronized void setOnlineRate(int seconds) {
        onlineRate = seconds;
    }

    /** Overrides one key of the init-config data (a null value drops the key). */
    public synchronized void setInitValue(String key, Object value) {
        initOverrides.put(key, value);
    }

    /** Pay status of an order: 0 unpaid. Only a test subclass may answer 1 (paid). */
    protected int payStatus(Map<String, String> form) {
        return 0;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            Call call = new Call(exchange.getRequestURI().getPath(), parse(exchange.getRequestURI().getRawQuery()),
                    parse(in.hasNext() ? in.next() : ""));
            JSONObject reply = answer(call);
            status = reply == null ? 404 : 200;
            body = reply == null ? "no such endpoint: " + call : reply.toString();
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (status == 200 ? "application/json" : "text/plain") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(Call call) throws Exception {
        calls.add(call);
        Map<String, String> f = call.form;
        String a = call.query.containsKey("a") ? call.query.get("a") : call.query.get("action");
        switch (call.path + " " + call.query.get("c") + " " + a) {
            case "/index.php app-pakageinfo null":
                return reply(1, "成功", initConfig());
            case "/index.php h5-showassistant apptimerate":
                return reply(1, "成功", new JSONObject().put("rate", onlineRate));
            case "/index.php api-check check_account":
                return accounts.containsKey(dec(v(f, "account")))
                        ? reply(0, "该账号已被注册", "") : reply(1, "该账号可以注册", "");
            case "/index.php api-youke get_account":
                return reply(1, "成功", new JSONObject().put("account", freeName("sq"))
                        .put("password", randomString("abcdefghijkmnpqrstuvwxyz23456789", 8)));
            case "/index.php api-register act_register":
                return register(f);
            case "/index.php api-login act_login": {
                Account account = accounts.get(v(f, "login_account"));
                if (account == null) {
                    return reply(0, "账号不存在", "");
                }
                return v(f, "password").equals(account.password)
                        ? loginReply(account, false) : reply(0, "密码错误", "");
            }
            case "/index.php api-login check_pst": {
                String name = tokens.get(v(f, "app_pst"));
                return name == null ? reply(0, "登录已失效，请重新登录", "") : loginReply(accounts.get(name), false);
            }
            case "/index.php api-youke check_youke":
                return guestAllowed ? reply(1, "支持游客登录", "") : reply(0, "暂不支持游客登录", "");
            case "/index.php api-youke act_try":
                return guestLogin(f);
            case "/index.php api-phone_login act_send_phone_code": {
                String phone = dec(v(f, "phone"));
                if (!phone.matches("\\d{11}")) {
                    return reply(0, "手机号格式错误", "");
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return reply(1, "发送成功", "");
            }
            case "/index.php api-phone_login act_login":
                return phoneLogin(f);
            case "/register.php null act_verify_phone":
                return codeMatches(dec(v(f, "phone")), v(f, "phone_code"))
                        ? reply(1, "验证成功", "") : reply(0, "验证码错误", "");
            case "/index.php api-flash login": {
                // the carrier stand-in's access token is Base64 of the phone number
                String phone = dec(v(f, "accessToken"));
                if (!phone.matches("\\d{11}")) {
                    return reply(0, "一键登录失败", "");
                }
                String name = phones.get(phone);
                return name == null ? reply(20002, "该手机号未注册", new JSONObject().put("phone", phone))
                        : loginReply(accounts.get(name), false);
            }
            case "/api.php rebate list":
                return vouchers(f);
            case "/index.php order_android_sdk get_order_status": {
                int code = payStatus(f);
                return reply(code, code == 1 ? "支付成功" : "订单未支付", "");
            }
            case "/ h5-entergame null": case "/ h5-push create_role": case "/ h5-push enter_game_server":
            case "/ h5-push enter_game_after": case "/ app-messagepush userpush": case "/ app-messagepush heartbeat":
            case "/api/v1/gn/sqw/platform/startup null null": case "/api/v1/gn/sqw/platform/online null null":
            case "/log/effect/v1 null null":
                return reply(1, "成功", ""); // reports: kept in calls()
            default:
                return null;
        }
    }

    private JSONObject initConfig() throws Exception {
        JSONObject data = new JSONObject().put("float_show", 1).put("float_side", 1).put("float_y", 5);
        for (String item : new String[]{"activity", "welfare", "bbs", "share", "wx"}) {
            data.put("float_" + item, 1).put("float_" + item + "_url", getBaseUrl() + "/h5/" + item + ".html");
        }
        data.put("realname_login", 0).put("realname_pay", 0);
        for (Map.Entry<String, Object> e : initOverrides.entrySet()) {
            data.put(e.getKey(), e.getValue());
        }
        return data;
    }

    private JSONObject register(Map<String, String> f) throws Exception {
        String name = v(f, "login_account");
        if (name.isEmpty() || v(f, "password").isEmpty()) {
            return reply(0, "账号或密码不能为空", "");
        }
        if (accounts.containsKey(name)) {
            return reply(0, "该账号已被注册", "");
        }
        Account account = newAccount(name, v(f, "password"), false);
        String phone = dec(v(f, "phone_account"));
        if (!phone.isEmpty() && !phones.containsKey(phone)) {
            phones.put(phone, name);
        }
        return loginReply(account, true);
    }

    private JSONObject guestLogin(Map<String, String> f) throws Exception {
        if (!guestAllowed) {
            return reply(0, "暂不支持游客登录", "");
        }
        String name = guests.get(v(f, "device_id"));
        if (name != null) {
            return loginReply(accounts.get(name), false);
        }
        Account account = newAccount(freeName("yk"), null, false);
        guests.put(v(f, "device_id"), account.name);
        return loginReply(account, true);
    }

    private JSONObject phoneLogin(Map<String, String> f) throws Exception {
        String phone = dec(v(f, "phone_account"));
        if (phone.isEmpty()) {
            phone = v(f, "login_account");
        }
        if (!codeMatches(phone, v(f, "phone_code"))) {
            return reply(0, "验证码错误", "");
        }
        String name = phones.get(phone);
        if (name != null) {
            return loginReply(accounts.get(name), false);
        }
        Account account = accounts.get(phone);
        boolean created = account == null;
        if (created) {
            account = newAccount(phone, null, true);
        }
        phones.put(phone, account.name);
        return loginReply(account, created);
    }

    private JSONObject vouchers(Map<String, String> f) throws Exception {
        String name = tokens.get(v(f, "passport"));
        if (name == null) {
            return reply(0, "登录已失效，请重新登录", "");
        }
        JSONArray list = new JSONArray();
        for (int[] voucher : accounts.get(name).vouchers) {
            list.put(new JSONObject().put("is_timeout", voucher[0]).put("is_disabled", voucher[1]));
        }
        return reply(1, "成功", list);
    }

    /** What LoginManager.loginSuccessCallback reads; every login hands out a new app_pst. */
    private JSONObject loginReply(Account account, boolean created) throws Exception {
        String token = randomString("0123456789abcdef", 32);
        tokens.put(token, account.name);
        String show = account.phone ? account.name.substring(0, 3) + "****" + account.name.substring(7) : account.name;
        JSONObject user = new JSONObject().put("uid", account.uid).put("login_account", account.name)
                .put("for_show", new JSONObject().put("SHOW_NAME", show).put("IS_ADULT", account.adult ? 1 : 0));
        JSONObject data = new JSONObject().put("app_pst", token).put("request_type", created ? "1" : "0")
                .put("userinfo", user);
        return reply(1, "登录成功", data)
                .put("expire_time", String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600));
    }

    private Account newAccount(String name, String password, boolean phone) {
        Account account = new Account(name, password, String.valueOf(nextUid++), newAccountsAdult, phone);
        accounts.put(name, account);
        return account;
    }

    private boolean codeMatches(String phone, String code) {
        return code.equals(smsCodes.get(phone));
    }

    private String freeName(String prefix) {
        String name;
        do {
            name = prefix + String.format("%08d", random.nextInt(100000000));
        } while (accounts.containsKey(name));
        return name;
    }

    private String randomString(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    private static JSONObject reply(int code, String msg, Object data) throws Exception {
        return new JSONObject().put("code", code).put("msg", msg).put("data", data);
    }

    private static String v(Map<String, String> map, String key) {
        return map.containsKey(key) ? map.get(key) : "";
    }

    /** EncUtil.enc undone: Base64 of UTF-8; "" when not Base64. */
    private static String dec(String value) {
        try {
            return new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** application/x-www-form-urlencoded (or a raw query) to a map, UTF-8, '+' as space. */
    private static Map<String, String> parse(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
