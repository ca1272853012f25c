// Stand-in for the game server (the SDK's backend), which is not part of the SDK and cannot be had here.
// It runs on 127.0.0.1 for the tests and the example, keeps accounts, links and orders in memory, and
// answers GarmeVikHttp's GET requests as {"code", "msg", "data"}, code 0 for success.
package garmevik.yd.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarmeVikServer {
    private static GarmeVikServer running;

    private final String base;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> googleLinks = new HashMap<>();
    private final Map<String, String> fbLinks = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private int serial;
    private boolean webPay;
    private boolean askLoginWindow;

    static class User {
        String userId, account, password, token;
        boolean google, fb;
    }

    static class Order {
        String tradeNo, userId;
        boolean paid;
    }

    static class Failure extends Exception {
        Failure(String msg) {
            super(msg);
        }
    }

    private GarmeVikServer(int port) throws IOException {
        base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The stand-in on the port that the system property garmevik.server_port names, started once. */
    public static synchronized GarmeVikServer get() throws IOException {
        if (running == null) {
            running = new GarmeVikServer(Integer.getInteger("garmevik.server_port"));
        }
        return running;
    }

    /** Orders are offered web pay (can_switch 1) instead of Google Play. */
    public synchronized void setWebPay(boolean webPay) {
        this.webPay = webPay;
    }

    /** Logins answer is_show_login_win 1. */
    public synchronized void setAskLoginWindow(boolean askLoginWindow) {
        this.askLoginWindow = askLoginWindow;
    }

    /** How many requests came for the path. */
    public synchronized int count(String path) {
        int n = 0;
        for (String request : requests) {
            n += request.equals(path) ? 1 : 0;
        }
        return n;
    }

    public synchronized boolean isPaid(String tradeNo) {
        Order order = orders.get(tradeNo);
        return order != null && order.paid;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String type = "application/json";
        String body;
        synchronized (this) {
            requests.add(path);
            try {
                if (path.equals("/notice")) {
                    type = "text/html";
                    body = "<html><body>Notice</body></html>";
                } else if (path.equals("/pay/web")) {
                    type = "text/html";
                    order(q.get("trade_no")).paid = true;
                    body = "<html><body>Paid</body></html>";
                } else {
                    body = reply(0, "success", api(path, q));
                }
            } catch (Failure e) {
                body = reply(1, e.getMessage(), new JSONObject());
            } catch (JSONException e) {
                body = reply(500, e.getMessage(), new JSONObject());
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object api(String path, Map<String, String> q) throws Failure, JSONException {
        switch (path) {
            case "/api/user/first_up":
                return new JSONObject();
            case "/api/user/start_up":
                return new JSONObject().put("notice_url", base + "/notice");
            case "/api/user/register_guest":
                return user(newUser("guest" + (++serial), UUID.randomUUID().toString().substring(0, 8)), true);
            case "/api/user/register_account": {
                String account = q.get("account"), password = q.get("password");
                if (isEmpty(account) || isEmpty(password)) {
                    throw new Failure("account and password are required");
                }
                if (users.containsKey(account)) {
                    throw new Failure("account already exists");
                }
                return user(newUser(account, password), false);
            }
            case "/api/user/login": {
                User user = users.get(q.get("account"));
                if (user == null || !user.password.equals(q.get("password"))) {
                    throw new Failure("wrong account or password");
                }
                user.token = UUID.randomUUID().toString();
                return user(user, false);
            }
            case "/api/user/login_google":
                return user(socialLogin(googleLinks, q.get("user_id"), "google"), true);
            case "/api/user/login_fb":
                return user(socialLogin(fbLinks, q.get("user_id"), "fb"), true);
            case "/api/bind/google":
                return user(bind(googleLinks, q), false);
            case "/api/bind/fb":
                return user(bind(fbLinks, q), false);
            case "/api/pay/create": {
                Order order = new Order();
                order.tradeNo = "T" + System.currentTimeMillis() + (++serial);
                order.userId = q.get("user_id");
                orders.put(order.tradeNo, order);
                JSONObject data = new JSONObject().put("trade_no", order.tradeNo).put("can_switch", webPay ? 1 : 0);
                return webPay ? data.put("switch_pay_url", base + "/pay/web?trade_no=" + order.tradeNo) : data;
            }
            case "/api/pay/callback_google": {
                // the order that the client names, which the purchase must have been made for
                Order order = order(q.get("trade_no"));
                if (!order.tradeNo.equals(new JSONObject(q.get("purchase_data")).optString("obfuscatedAccountId"))) {
                    throw new Failure("the purchase is not for order " + order.tradeNo);
                }
                order.paid = true;
                return new JSONObject().put("trade_no", order.tradeNo);
            }
            case "/api/pay/orders_call_client": {
                JSONArray paid = new JSONArray();
                for (Order order : orders.values()) {
                    if (order.paid && order.userId != null && order.userId.equals(q.get("user_id"))) {
                        paid.put(new JSONObject().put("trade_no", order.tradeNo));
                    }
                }
                return paid;
            }
            default:
                throw new Failure("unknown api " + path);
        }
    }

    private User newUser(String account, String password) {
        User user = new User();
        user.userId = String.valueOf(100000 + (++serial));
        user.account = account;
        user.password = password;
        user.token = UUID.randomUUID().toString();
        users.put(account, user);
        return user;
    }

    private User byId(String userId) {
        for (User user : users.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    private User socialLogin(Map<String, String> links, String openid, String kind) throws Failure {
        if (isEmpty(openid)) {
            throw new Failure("openid is required");
        }
        User user = byId(links.get(openid));
        if (user == null) {
            user = newUser(kind + (++serial), UUID.randomUUID().toString().substring(0, 8));
            links.put(openid, user.userId);
        }
        user.google |= links == googleLinks;
        user.fb |= links == fbLinks;
        user.token = UUID.randomUUID().toString();
        return user;
    }

    private User bind(Map<String, String> links, Map<String, String> q) throws Failure {
        User user = users.get(q.get("account"));
        String openid = q.get("bind_openid");
        if (user == null || !user.token.equals(q.get("token"))) {
            throw new Failure("not logged in");
        }
        if (isEmpty(openid)) {
            throw new Failure("openid is required");
        }
        String linked = links.get(openid);
        if (linked != null && !linked.equals(user.userId)) {
            throw new Failure("this account is bound to another user");
        }
        links.put(openid, user.userId);
        user.google |= links == googleLinks;
        user.fb |= links == fbLinks;
        return user;
    }

    private Order order(String tradeNo) throws Failure {
        Order order = tradeNo == null ? null : orders.get(tradeNo);
        if (order == null) {
            throw new Failure("unknown order " + tradeNo);
        }
        return order;
    }

    private JSONObject user(User user, boolean withPassword) throws JSONException {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        JSONObject json = new JSONObject()
                .put("user_id", user.userId)
                .put("account", user.account)
                .put("token", user.token)
                .put("time", time)
                .put("sign", md5(user.userId + user.token + time))
                .put("is_bind_google", user.google ? 1 : 0)
                .put("is_bind_fb", user.fb ? 1 : 0)
                .put("is_bind_line", 0)
                .put("is_open_line_btn", 0)
                .put("is_show_login_win", askLoginWindow ? 1 : 0);
        return withPassword ? json.put("password", user.password) : json;
    }

    private static String reply(int code, String msg, Object data) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).put("data", data).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
