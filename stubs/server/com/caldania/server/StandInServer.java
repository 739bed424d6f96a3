// Stand-in for the SDK's game server (the real one is not rebuilt): one small program that answers
// every WebApi.ACTION_* path with the JSON that JSONParse reads, computed from the request, with
// accounts, sessions, SMS codes and platform coins kept in memory. It also takes, as an HTTP proxy,
// the reports that ReYunHttpClient posts, and prints them.
//
// Start: java -Dfile.encoding=UTF-8 stubs/server/com/caldania/server/StandInServer.java [--port 8080]
//        [--app 1001:demo-app-key] [--dscret KEY] [--payself 1] [--balance 100] [--rate 10]
package com.caldania.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {
    private static final Set<String> ACTIONS = Set.of("SdkInit", "SdkUpdate", "RequestSMS", "Register", "Login",
            "GetPay", "CenterToPay", "Loginout", "ResetPwd", "Roleinfo", "FusionInit", "FusionLogin", "FusionPay",
            "VerBack", "ThirdInfo");

    /** appid -> appKey that signs its requests */
    public final Map<String, String> apps = new ConcurrentHashMap<>();
    /** init's dscret (the ReYun key), empty by default */
    public volatile String dscret = "";
    /** FusionPay's payself: "0" pays through the channel, anything else through the pay center */
    public volatile String payself = "1";
    public volatile long startBalance = 100;
    public volatile long rate = 10;
    /** each action's last request parameters, by action name */
    public final Map<String, Map<String, String>> lastRequest = new ConcurrentHashMap<>();
    /** the ReYun reports received as a proxy, newest last */
    public final List<String> reports = new ArrayList<>();

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** mobile + "/" + type -> the last SMS code sent */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger(10000);
    private final Random random = new Random();
    private final HttpServer http;
    private final String base;

    static class Account {
        String name, password, uid;
        long money;
    }

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> opts = new HashMap<>();
        List<String> apps = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--app")) {
                apps.add(args[i + 1]);
            } else {
                opts.put(args[i].substring(2), args[i + 1]);
            }
        }
        StandInServer server = new StandInServer(Integer.parseInt(opts.getOrDefault("port", "8080")));
        if (apps.isEmpty()) {
            apps.add("1001:demo-app-key");
        }
        for (String app : apps) {
            server.apps.put(app.substring(0, app.indexOf(':')), app.substring(app.indexOf(':') + 1));
        }
        server.dscret = opts.getOrDefault("dscret", "");
        server.payself = opts.getOrDefault("payself", "1");
        server.startBalance = Long.parseLong(opts.getOrDefault("balance", "100"));
        server.rate = Long.parseLong(opts.getOrDefault("rate", "10"));
        System.out.println("stand-in server listening on " + server.base + " apps " + server.apps.keySet());
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        if (ex.getRequestURI().isAbsolute() || path.startsWith("/receive/")) {
            String report = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body;
            synchronized (reports) {
                reports.add(report);
            }
            System.out.println("report " + report);
            send(ex, 200, "text/plain", "{\"status\":0}");
            return;
        }
        if (path.equals("/fpwd") || path.equals("/pay")) {
            send(ex, 200, "text/html; charset=utf-8", "<html><body>" + path + " "
                    + ex.getRequestURI().getQuery() + "</body></html>");
            return;
        }
        if (!path.startsWith("/Api/") || !ACTIONS.contains(path.substring(path.lastIndexOf('/') + 1))) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> p = parseForm(body.isEmpty() ? ex.getRequestURI().getRawQuery() : body);
        Map<String, Object> answer;
        String key = apps.get(p.getOrDefault("appid", ""));
        if (key == null || !sign(p, key).equals(p.get("sign"))) {
            answer = refuse("签名错误");
        } else {
            lastRequest.put(path.substring(path.lastIndexOf('/') + 1), p);
            answer = answer(path, p);
        }
        System.out.println(path + " " + p + " -> " + json(answer));
        send(ex, 200, "application/json; charset=utf-8", json(answer));
    }

    private Map<String, Object> answer(String path, Map<String, String> p) {
        String sessid = p.getOrDefault("sessid", "");
        switch (path.substring(path.lastIndexOf('/') + 1)) {
            case "SdkInit":
            case "FusionInit": {
                String newSession = Long.toHexString(random.nextLong());
                sessions.put(newSession, "");
                return ok("初始化成功", map("token", Long.toHexString(random.nextLong()), "sessid", newSession,
                        "qq", "800012345", "phone", "400-000-1234", "fpwd", base + "/fpwd", "dscret", dscret));
            }
            case "SdkUpdate": {
                boolean newer = !"1.0".equals(p.get("pkversion"));
                return ok("", map("announcemenstatus", false, "announcementurl", "", "updatecontent",
                        newer ? "版本 " + p.get("pkversion") + " 可更新到 1.0" : "", "newversion", newer,
                        "versionurl", base + "/download?ver=" + p.get("ver"), "updatetype", newer ? "1" : "0"));
            }
            case "RequestSMS": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("\\d{6,15}")) {
                    return refuse("手机号不正确");
                }
                String code = sixDigits();
                smsCodes.put(mobile + "/" + p.get("type"), code);
                // The code goes only to this console, not to the mobile number as a text message,
                // so a tester reads it here and sends it back as verifycode.
                System.out.println("SMS code for " + mobile + " (type " + p.get("type") + "): " + code);
                return ok("验证码已发送", null);
            }
            case "Register": {
                String name = p.getOrDefault("uname", "");
                String password = p.getOrDefault("password", "");
                String code = p.getOrDefault("verifycode", "");
                boolean visitor = "1".equals(p.get("visitor"));
                if (visitor) {
                    name = "visitor" + ids.incrementAndGet();
                    password = sixDigits();
                } else if (!code.isEmpty()) {
                    if (!code.equals(smsCodes.get(name + "/1"))) {
                        return refuse("验证码错误");
                    }
                    password = password.isEmpty() ? code : password;
                } else if (name.isEmpty() || password.isEmpty()) {
                    return refuse("账号和密码不能为空");
                }
                if (accounts.containsKey(name)) {
                    return refuse("账号已存在");
                }
                Account a = newAccount(name, password);
                accounts.put(name, a);
                Map<String, Object> data = loginData(a, sessid);
                if (visitor) {
                    data.put("pwd", password);
                }
                return ok("注册成功", data);
            }
            case "Login": {
                Account a = accounts.get(p.getOrDefault("uname", ""));
                if (a == null || !a.password.equals(p.get("password"))) {
                    return refuse("账号或密码错误");
                }
                return ok("登录成功", loginData(a, sessid));
            }
            case "FusionLogin": {
                Map<String, String> verinfo = new HashMap<>();
                Matcher m = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"").matcher(p.getOrDefault("verinfo", ""));
                while (m.find()) {
                    verinfo.put(m.group(1), m.group(2));
                }
                String uid = verinfo.getOrDefault("uid", "");
                if (uid.isEmpty() || uid.equals("null") || verinfo.getOrDefault("token", "").isEmpty()) {
                    return refuse("渠道登录验证失败");
                }
                Account a = accounts.computeIfAbsent("bd_" + uid, n -> newAccount(n, ""));
                return ok("登录成功", loginData(a, sessid));
            }
            case "GetPay": {
                Account a = sessionAccount(sessid);
                List<Object> list = new ArrayList<>();
                String[][] channels = {{"alipaywap", "支付宝"}, {"wechat", "微信"}, {"deposit", "储蓄卡"},
                        {"credit", "信用卡"}, {"platform", "平台币"}};
                for (String[] c : channels) {
                    list.add(map("paychar", c[0], "payname", c[1], "overdrawn", 0));
                }
                return ok("", map("glod", a == null ? 0 : a.money, "money", a == null ? 0 : a.money,
                        "rate", rate, "paylist", list));
            }
            case "CenterToPay": {
                String billno = "B" + System.currentTimeMillis() + ids.incrementAndGet();
                if ("2".equals(p.get("paytarget"))) {
                    Account a = accountByUid(p.get("uid"));
                    long cost;
                    try {
                        cost = Math.round(Double.parseDouble(p.get("amount")) * rate);
                    } catch (NumberFormatException e) {
                        return refuse("金额不正确");
                    }
                    synchronized (this) {
                        if (a == null || a.money < cost) {
                            return refuse("平台币余额不足");
                        }
                        a.money -= cost;
                    }
                    return ok("支付成功，剩余平台币" + a.money, map("Billno", billno));
                }
                return ok("", map("PayUrl", base + "/pay?billno=" + billno + "&paychar=" + p.get("paychar")
                        + "&amount=" + p.get("amount"), "Billno", billno));
            }
            case "Loginout":
                sessions.remove(sessid);
                return ok("注销成功", null);
            case "ResetPwd": {
                String mobile = p.getOrDefault("mobile", "");
                if (!p.getOrDefault("verifycode", "").equals(smsCodes.get(mobile + "/3"))) {
                    return refuse("验证码错误");
                }
                Account a = accounts.get(mobile);
                if (a == null) {
                    return refuse("该手机号未注册");
                }
                a.password = sixDigits();
                // The new password also goes only to this console, not by text message to the
                // phone; the old password stops working at once.
                System.out.println("SMS new password for " + mobile + ": " + a.password);
                return ok("新密码已发送到您的手机", null);
            }
            case "FusionPay":
                return ok("", map("uid", sessionAccount(sessid) == null ? "" : sessionAccount(sessid).uid,
                        "orderid", "O" + System.currentTimeMillis() + ids.incrementAndGet(), "payself", payself));
            case "Roleinfo":
                return ok("上报成功", map());
            default:
                return ok("", null);
        }
    }

    private Account newAccount(String name, String password) {
        Account a = new Account();
        a.name = name;
        a.password = password;
        a.uid = String.valueOf(ids.incrementAndGet());
        a.money = startBalance;
        return a;
    }

    private String sixDigits() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    private Map<String, Object> loginData(Account a, String sessid) {
        sessions.put(sessid, a.uid);
        return map("uid", a.uid, "uname", a.name, "gametoken", Long.toHexString(random.nextLong()),
                "time", String.valueOf(System.currentTimeMillis() / 1000), "userurl", base + "/user?uid=" + a.uid,
                "orderurl", base + "/order?uid=" + a.uid);
    }

    private Account sessionAccount(String sessid) {
        return accountByUid(sessions.get(sessid));
    }

    private Account accountByUid(String uid) {
        for (Account a : accounts.values()) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /** lower-case MD5 hex of the values in key order (sign left out) followed by the appKey */
    static String sign(Map<String, String> params, String appKey) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                text.append(e.getValue());
            }
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((text + appKey).getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> ok(String msg, Map<String, Object> data) {
        Map<String, Object> m = map("result", true, "msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> refuse(String msg) {
        return map("result", false, "msg", msg);
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String json(Object v) {
        if (v instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (v instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (List<?>) v) {
                sb.append(sb.length() > 1 ? "," : "").append(json(o));
            }
            return sb.append(']').toString();
        }
        if (v instanceof Boolean || v instanceof Number) {
            return v.toString();
        }
        return "\"" + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> m = new HashMap<>();
        if (form == null) {
            return m;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
