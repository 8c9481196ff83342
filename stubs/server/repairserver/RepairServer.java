/*
 * Stand-in for the repair shop's backend, which can't be had here (see WIRE.md): one HTTP server
 * on port 8090 that answers the app's calls under /pr/ from its state in memory, seeded from
 * seed.json beside it. It makes codes (printed on the console in place of an SMS), users and
 * orders, moves orders through their states and serves the order photos in photos/.
 */
package repairserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairServer {
    public static final int PORT = 8090;
    static final String DOOR = "上门服务订单";
    static final String MAIL = "寄修服务订单";
    static final List<Integer> CALL = Arrays.asList(0, 3);
    static final List<Integer> IN = Arrays.asList(4, 5, 8, 10, 11, 15, 19, 20, 21, 91);
    static final List<Integer> OVER = Arrays.asList(2, 9, 22, 92, 100, 101);

    private static RepairServer running;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> orders = new ArrayList<JsonObject>();
    private final Map<String, JsonObject> users = new HashMap<String, JsonObject>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final List<String> feedback = new ArrayList<String>();

    private JsonObject seed;
    private int nextOrder = 1;

    RepairServer() {
        reset();
    }

    /** Forgets all that the calls did: the state is the seed's again. */
    public synchronized void reset() {
        seed = gson.fromJson(new InputStreamReader(RepairServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8), JsonObject.class);
        users.clear();
        orders.clear();
        codes.clear();
        feedback.clear();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            users.put(u.getAsJsonObject().get("phone").getAsString(), u.getAsJsonObject());
        }
        for (JsonElement o : seed.getAsJsonArray("orders")) {
            orders.add(withDefaults(o.getAsJsonObject()));
        }
    }

    /** Starts the one server of this JVM, if it is not running yet, and returns it. */
    public static synchronized RepairServer start() throws IOException {
        if (running == null) {
            RepairServer server = new RepairServer();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            http.createContext("/pr/", server::serve);
            http.start();
            running = server;
        }
        return running;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("repair backend stand-in on port " + PORT);
    }

    /** The code last made for the phone, as the SMS would bring it. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** The stored order, for a test to read or to move as the shop would. */
    public synchronized JsonObject order(String id) {
        for (JsonObject o : orders) {
            if (o.get("order_id").getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    public synchronized List<String> feedback() {
        return new ArrayList<String>(feedback);
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/pr/".length());
        byte[] reply;
        String type = "application/json; charset=UTF-8";
        if (path.startsWith("photos/")) {
            InputStream in = RepairServer.class.getResourceAsStream(path);
            if (in == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            reply = in.readAllBytes();
            type = "image/png";
        } else {
            Map<String, String> p = params(ex);
            String action = path.substring(path.indexOf('_') + 1);
            synchronized (this) {
                if (action.equals("unionpayTN")) {
                    // No UnionPay call is made here: the trade number is 21 random digits, sent
                    // back as plain text rather than as the JSON reply every other action gets. An
                    // order id that is not stored gives an empty body.
                    reply = (order(p.get("order_id")) == null ? "" : digits(21)).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain; charset=UTF-8";
                } else {
                    reply = gson.toJson(answer(action, p)).getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private JsonObject answer(String action, Map<String, String> p) {
        String phone = p.get("phone");
        JsonObject order = p.containsKey("order_id") ? order(p.get("order_id")) : null;
        if (p.containsKey("order_id") && order == null) {
            return reply(false, action, "订单不存在", null);
        }
        switch (action) {
            case "createCode":
                codes.put(phone, digits(6));
                // No SMS goes out from this server. The six-digit code is only printed and kept in
                // codes, so a test reads it through code(phone). A second createCode for the same
                // phone replaces the first code.
                System.out.println("verification code for " + phone + ": " + codes.get(phone));
                return reply(true, action, "验证码已发送", null);
            case "loginUser":
                if (!checkCode(phone, p.get("code"))) {
                    return reply(false, "login", "验证码错误", null);
                }
                if ("door".equals(p.get("login_type"))) {
                    newOrder(DOOR, 0, phone).addProperty("address", p.get("addr"));
                    return reply(true, "door", "下单成功,请保持电话畅通", null);
                }
                return reply(true, "login", "登录成功", null);
            case "orderDoor":
                if (!users.containsKey(phone)) {
                    return reply(false, "door", "用户不存在", null);
                }
                newOrder(DOOR, 0, phone).addProperty("address", p.get("addr"));
                return reply(true, "door", "下单成功,请保持电话畅通", null);
            case "mailOrder":
                if ("false".equals(p.get("login")) && !checkCode(phone, p.get("code"))) {
                    return reply(false, action, "验证码错误", null);
                } else if (!users.containsKey(phone)) {
                    return reply(false, action, "用户不存在", null);
                }
                JsonObject mail = newOrder(MAIL, 4, phone);
                mail.addProperty("name", p.get("name"));
                mail.addProperty("address", p.get("addr"));
                mail.addProperty("customer_brand", p.get("brand_name"));
                mail.addProperty("customer_model", p.get("model_name"));
                for (String key : new String[]{"sex", "backup_phone", "qq", "description"}) {
                    mail.addProperty(key, p.get(key));
                }
                return reply(true, action, mail.get("order_id").getAsString(), null);
            case "logisticsOrder":
                order.addProperty("logistics_id", p.get("logistics_id"));
                order.addProperty("logistics_content", "已寄出 " + p.get("logistics_id"));
                move(order, 4, 5);
                return reply(true, action, "物流单号已提交", null);
            case "getCallOrders":
                return reply(true, action, "", ordersOf(phone, CALL));
            case "getInOrders":
                return reply(true, action, "", ordersOf(phone, IN));
            case "getOverOrders":
                return reply(true, action, "", ordersOf(phone, OVER));
            case "cancelOrder":
                order.addProperty("order_status", DOOR.equals(order.get("type").getAsString()) ? 2 : 22);
                order.addProperty("order_cancel_reason", p.getOrDefault("reason", "用户取消"));
                return reply(true, action, "订单已取消", null);
            case "getInfo":
            case "updateInfo":
                JsonObject user = users.get(phone);
                if (user == null) {
                    return reply(false, "getInfo", "用户不存在", null);
                }
                if (action.equals("updateInfo")) {
                    for (String key : new String[]{"name", "sex", "backup_phone"}) {
                        user.addProperty(key, p.getOrDefault(key, ""));
                    }
                }
                return reply(true, "getInfo", gson.toJson(user), null);
            case "getNotice":
                return reply(true, action, "", seed.getAsJsonArray("notices"));
            case "subYijian":
                feedback.add(phone + ": " + p.get("yijian"));
                return reply(true, action, "感谢您的意见", null);
            case "getBrandList":
                return reply(true, action, "", names(seed.getAsJsonObject("brands").keySet(), "brand_name"));
            case "getModelList":
                return reply(true, action, "", names(seed.getAsJsonObject("brands").getAsJsonArray(p.get("brand_name")), "model_name"));
            case "getCityList":
                return reply(true, action, "", names(seed.getAsJsonObject("cities").keySet(), "location_name"));
            case "getAreaList":
                return reply(true, action, "", names(seed.getAsJsonObject("cities").getAsJsonArray(p.get("location_name")), "location_name"));
            case "getPremises":
                return reply(true, action, "", seed.getAsJsonArray("premises"));
            case "orderDetail":
            case "orderImage":
                JsonArray data = seed.getAsJsonObject(action.equals("orderDetail") ? "details" : "images")
                        .getAsJsonArray(p.get("order_id"));
                return reply(true, action, "", data == null ? new JsonArray() : data);
            case "mailReceive":
                return move(order, 91, 92) ? reply(true, action, "已确认收货", null) : reply(false, action, "订单状态不符", null);
            case "mailReceiveCancel":
                return move(order, 21, 22) ? reply(true, action, "已确认收货", null) : reply(false, action, "订单状态不符", null);
            case "orderJudge":
                double sum = 0;
                for (int i = 1; i <= 3; i++) {
                    sum += Double.parseDouble(p.getOrDefault("order_rating" + i, "0"));
                }
                order.addProperty("order_judge", p.get("order_judge"));
                order.addProperty("order_rating", Math.round(sum / 3));
                order.addProperty("order_judge_status", 1);
                move(order, 92, 100);
                return reply(true, action, "感谢您的评价", null);
            case "wxPrePayId":
                // No WeChat Pay request is made: the prepay id is "wx" followed by 28 random
                // digits, and it is not tied to any order or amount.
                return reply(true, action, "wx" + digits(28), null);
            default:
                return reply(false, action, "未知请求", null);
        }
    }

    private boolean checkCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        if (!users.containsKey(phone)) {
            JsonObject user = new JsonObject();
            user.addProperty("phone", phone);
            for (String key : new String[]{"name", "sex", "backup_phone"}) {
                user.addProperty(key, "");
            }
            users.put(phone, user);
        }
        return true;
    }

    private JsonObject newOrder(String type, int status, String phone) {
        JsonObject o = new JsonObject();
        o.addProperty("order_id", "PR" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", nextOrder++));
        o.addProperty("type", type);
        o.addProperty("order_status", status);
        o.addProperty("phone", phone);
        o.addProperty("name", users.get(phone).get("name").getAsString());
        o.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        o.addProperty("engineer_name", "");
        o.addProperty("engineer_phone", "");
        orders.add(withDefaults(o));
        return o;
    }

    private static JsonObject withDefaults(JsonObject o) {
        for (String key : new String[]{"advance_price", "over_price", "order_rating", "order_judge_status"}) {
            if (!o.has(key)) {
                o.addProperty(key, 0);
            }
        }
        return o;
    }

    private static boolean move(JsonObject order, int from, int to) {
        if (order.get("order_status").getAsInt() != from) {
            return false;
        }
        order.addProperty("order_status", to);
        return true;
    }

    private JsonArray ordersOf(String phone, List<Integer> stage) {
        JsonArray list = new JsonArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (o.get("phone").getAsString().equals(phone) && stage.contains(o.get("order_status").getAsInt())) {
                list.add(o);
            }
        }
        return list;
    }

    private static JsonArray names(Iterable<?> values, String key) {
        JsonArray list = new JsonArray();
        if (values != null) {
            for (Object v : values) {
                JsonObject o = new JsonObject();
                o.addProperty(key, v instanceof JsonElement ? ((JsonElement) v).getAsString() : v.toString());
                list.add(o);
            }
        }
        return list;
    }

    private String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private static JsonObject reply(boolean success, String type, String info, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("type", type);
        o.addProperty("info", info);
        o.add("data", data == null ? new JsonArray() : data);
        return o;
    }

    /** The request's text parts: multipart/form-data from the app, or the query string. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                p.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.contains("boundary=")) {
            return p;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        // ISO-8859-1 keeps every byte, so each part's value can be decoded as UTF-8 after.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                    new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        }
        return p;
    }
}
