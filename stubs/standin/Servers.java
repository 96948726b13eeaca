package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Plain stand-in, for tests and runs, for the servers that the app calls and that no machine here
 * has: the game's pay-order server (pay.example), its log collector (logs.example) and WeChat's
 * sign-in API (api.weixin.qq.com). One JDK HttpServer on 127.0.0.1. The code's addresses stay as
 * they are: start() routes them here through the JVM's http proxy settings, and https through a
 * URL handler (set once per JVM) that opens https://H/P as http://H/P. Each answer is built from
 * the request; an order is only made, never paid.
 */
public class Servers {
    /** The query of each report that reached the log collector, oldest first. */
    public final List<Map<String, String>> logReports = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Gson gson = new Gson();

    private Servers(HttpServer server) {
        this.server = server;
    }

    public static Servers start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final Servers servers = new Servers(server);
        server.createContext("/", servers::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http", url.getHost(), url.getPort(), url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // an earlier start in this JVM set it
        }
        return servers;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> form = parse(uri.getRawQuery());
        form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        Map<String, Object> answer;
        switch (uri.getHost() + uri.getPath()) {
            case "pay.example/pay_native_wx_app/wxpay/app_pay_submit2023.php":
                answer = wxOrder(form);
                break;
            case "pay.example/alipay/submit2023":
                answer = aliOrder(form);
                break;
            case "api.weixin.qq.com/sns/oauth2/access_token":
                // Only the code is read here: appid, secret and grant_type are ignored, and the
                // same code always yields the same token. WeChat requires the app's appid and
                // secret and accepts each code only once.
                answer = token(form.get("code"));
                break;
            case "api.weixin.qq.com/sns/userinfo":
                answer = userInfo(form.get("openid"), form.get("access_token"));
                break;
            case "logs.example/logstores/gamelog/track":
                logReports.add(form);
                answer = json();
                break;
            default:
                answer = null;
        }
        byte[] body = (answer == null ? "not found" : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> values = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                String[] nameValue = pair.split("=", 2);
                values.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    /** An order's error, or null when the form names the order, a positive total and the goods. */
    private static Map<String, Object> orderError(Map<String, String> form) {
        for (String field : new String[]{"WIDout_trade_no", "WIDtotal_fee", "buylx", "num"}) {
            if (form.getOrDefault(field, "").isEmpty()) {
                return json("code", 1, "msg", "missing " + field);
            }
        }
        if (!form.get("WIDtotal_fee").matches("[1-9][0-9]*")) {
            return json("code", 1, "msg", "bad WIDtotal_fee");
        }
        return null;
    }

    private static Map<String, Object> json(Object... namesAndValues) {
        Map<String, Object> json = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            json.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return json;
    }

    private static String hash(Object value) {
        return UUID.nameUUIDFromBytes(value.toString().getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private static Map<String, Object> wxOrder(Map<String, String> form) {
        Map<String, Object> error = orderError(form);
        if (error != null) {
            return error;
        }
        Map<String, Object> order = json("appid", "wx-app-id", "partnerid", "standin-merchant",
                "prepayid", "wx" + form.get("WIDout_trade_no") + "-" + form.get("WIDtotal_fee"),
                "noncestr", UUID.randomUUID().toString().replace("-", ""),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        order.put("sign", hash(order));
        return order;
    }

    private static Map<String, Object> aliOrder(Map<String, String> form) {
        Map<String, Object> error = orderError(form);
        if (error != null) {
            return error;
        }
        String order = "app_id=standin&method=alipay.trade.app.pay&out_trade_no=" + form.get("WIDout_trade_no")
                + "&total_amount=" + form.get("WIDtotal_fee") + "&subject=" + form.get("buylx") + "x" + form.get("num");
        return json("code", 0, "data", order + "&sign=" + hash(order));
    }

    private static Map<String, Object> token(String code) {
        if (code == null || code.isEmpty()) {
            return json("errcode", 40029, "errmsg", "invalid code");
        }
        String openid = "o" + hash(code);
        return json("access_token", "at-" + openid, "expires_in", 7200, "refresh_token", "rt-" + openid,
                "openid", openid, "scope", "snsapi_userinfo");
    }

    /** The profile of a signed-in user; every user here is a player with a game-pad emoji in the nickname. */
    private static Map<String, Object> userInfo(String openid, String accessToken) {
        // The token is checked only against the openid and never expires here, although the token
        // answer gives expires_in 7200.
        if (openid == null || !("at-" + openid).equals(accessToken)) {
            return json("errcode", 40014, "errmsg", "invalid access_token");
        }
        return json("openid", openid, "nickname", "玩家" + openid.substring(1, 5) + "\uD83C\uDFAE", "sex", "1",
                "province", "", "city", "", "country", "CN",
                "headimgurl", "https://api.weixin.qq.com/headimg/" + openid, "unionid", "u" + openid.substring(1));
    }
}
