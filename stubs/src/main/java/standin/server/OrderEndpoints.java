// Stand-in server (see ApiServer): the endpoints of orders.
// orders rows {appoint_order_id, order_number, user_id (the artisan), customer_id, work_name, status
// (a TypeCom.order_status name), appoint_time, create_time, contact_phone, remark_list[] (the timeline,
// HTML), refund_reason_msg, refuse_reason_msg, comment_score, user_comment_info, artisan_comment_info,
// comment_photos[]}. The seed gives times as day offsets from today (appoint_day/appoint_hour,
// create_day), made into dates on first use. Only the order's artisan sees or changes it.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.dortalix.peace.common.ApiUrls;

final class OrderEndpoints {

    /** The order statuses each list type shows (CustomerOrderListActivity's types). */
    private static final Map<String, List<String>> TYPES = new LinkedHashMap<String, List<String>>();

    static {
        TYPES.put("wait_consumption", Arrays.asList("wait_consumption"));
        TYPES.put("wait_consumption_history", Arrays.asList("wait_consumption"));
        TYPES.put("wait_payment", Arrays.asList("wait_payment"));
        TYPES.put("has_completed", Arrays.asList("service_completed", "has_user_evaluation", "has_completed"));
        TYPES.put("refund", Arrays.asList("apply_refund", "in_arbitration", "in_refund", "has_refund"));
        TYPES.put("history", null);
    }

    static void register(final ApiServer server) {
        final Store store = server.store;

        // the dates from today on with orders waiting for service or payment; tab title subject+content
        server.on(ApiUrls.orderServiceDatesUrl, call -> {
            Map<String, Integer> counts = new java.util.TreeMap<String, Integer>();
            String today = day(0);
            for (JsonObject o : orders(store, call.login())) {
                String date = o.get("appoint_time").getAsString().substring(0, 10);
                String status = o.get("status").getAsString();
                if (date.compareTo(today) >= 0 && ("wait_consumption".equals(status) || "wait_payment".equals(status))) {
                    counts.put(date, counts.containsKey(date) ? counts.get(date) + 1 : 1);
                }
            }
            JsonArray dates = new JsonArray();
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                JsonObject d = new JsonObject();
                d.addProperty("date", e.getKey());
                d.addProperty("subject", Integer.parseInt(e.getKey().substring(5, 7)) + "月" + Integer.parseInt(e.getKey().substring(8)) + "日");
                d.addProperty("content", "(" + e.getValue() + ")");
                dates.add(d);
            }
            JsonObject data = new JsonObject();
            data.add("date_list", dates);
            return data;
        });
        // data {status: a list type, start_date, end_date (yyyy-MM-dd, both or none)}: groups of orders
        // by appointment time; waiting types soonest first, the others latest first
        server.on(ApiUrls.orderListUrl, call -> {
            JsonObject user = call.login();
            String type = call.need("status");
            if (!TYPES.containsKey(type)) {
                throw new Fail(3201, "未知的订单类型");
            }
            String start = call.str("start_date");
            String end = call.str("end_date");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject o : orders(store, user)) {
                String date = o.get("appoint_time").getAsString().substring(0, 10);
                if ((TYPES.get(type) == null || TYPES.get(type).contains(o.get("status").getAsString()))
                        && (start == null || start.isEmpty() || date.compareTo(start) >= 0)
                        && (end == null || end.isEmpty() || date.compareTo(end) <= 0)) {
                    rows.add(o);
                }
            }
            final int order = type.startsWith("wait_") ? 1 : -1;
            Collections.sort(rows, (a, b) -> order * a.get("appoint_time").getAsString().compareTo(b.get("appoint_time").getAsString()));
            Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
            for (JsonObject o : rows) {
                String time = o.get("appoint_time").getAsString();
                if (!groups.containsKey(time)) {
                    groups.put(time, new JsonArray());
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"appoint_order_id", "work_name", "status", "create_time"}) {
                    row.add(key, o.get(key));
                }
                row.add("user_info", userInfo(store, o.get("customer_id")));
                groups.get(time).add(row);
            }
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("time", e.getKey());
                group.add("time_list", e.getValue());
                list.add(group);
            }
            return Reply.page(call, list, "order_list");
        });
        // data {appoint_order_ids: []}
        server.on(ApiUrls.orderStatusUrl, call -> {
            JsonObject user = call.login();
            JsonArray list = new JsonArray();
            JsonElement ids = call.data.get("appoint_order_ids");
            if (ids != null && ids.isJsonArray()) {
                for (JsonElement id : ids.getAsJsonArray()) {
                    JsonObject o = order(store, user, id.getAsString());
                    JsonObject row = new JsonObject();
                    row.add("appoint_order_id", o.get("appoint_order_id"));
                    row.add("status", o.get("status"));
                    list.add(row);
                }
            }
            JsonObject data = new JsonObject();
            data.add("status_list", list);
            return data;
        });
        server.on(ApiUrls.orderDetailUrl, call -> {
            JsonObject user = call.login();
            JsonObject o = order(store, user, call.need("appoint_order_id"));
            JsonObject data = o.deepCopy();
            data.remove("comment_photos");
            data.add("user_info", userInfo(store, o.get("customer_id")));
            data.add("artisan_user_info", userInfo(store, o.get("user_id")));
            return data;
        });
        server.on(ApiUrls.orderRefundDetailUrl, call -> {
            JsonObject o = order(store, call.login(), call.need("appoint_order_id"));
            JsonObject data = new JsonObject();
            for (String key : new String[]{"appoint_order_id", "work_name", "appoint_time", "create_time", "remark_list", "refund_reason_msg"}) {
                data.add(key, o.get(key));
            }
            data.add("state", o.get("status"));
            data.add("user_info", userInfo(store, o.get("customer_id")));
            return data;
        });
        // the service is done: a waiting order is completed
        server.on(ApiUrls.orderCompleteUrl, call -> {
            JsonObject o = order(store, call.login(), call.need("appoint_order_id"));
            if (!"wait_consumption".equals(o.get("status").getAsString())) {
                throw new Fail(3202, "订单不是待服务状态");
            }
            change(o, "service_completed", "服务完成，已结单");
            return null;
        });
        // data {agree: Y agrees (refunded), N refuses with a reason (the order goes to arbitration)}
        server.on(ApiUrls.orderRefundHandleUrl, call -> {
            JsonObject o = order(store, call.login(), call.need("appoint_order_id"));
            String agree = call.need("agree");
            if (!"apply_refund".equals(o.get("status").getAsString())) {
                throw new Fail(3203, "该订单没有待处理的退款申请");
            }
            if ("Y".equals(agree)) {
                change(o, "has_refund", "发型师已同意退款，款项已退回顾客");
            } else if ("N".equals(agree)) {
                String reason = call.str("reason");
                if (reason == null || reason.trim().isEmpty()) {
                    throw new Fail(3204, "请您输入拒绝退款的原因");
                }
                o.addProperty("refuse_reason_msg", reason.trim());
                change(o, "in_arbitration", "发型师拒绝退款，等待平台仲裁");
            } else {
                throw new Fail(3001, "缺少参数 agree");
            }
            return null;
        });
        server.on(ApiUrls.orderCommentUrl, call -> {
            JsonObject o = order(store, call.login(), call.need("appoint_order_id"));
            if (!o.has("user_comment_info")) {
                throw new Fail(3205, "顾客还没有评价");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"appoint_order_id", "work_name", "appoint_time", "comment_score", "user_comment_info", "artisan_comment_info"}) {
                data.add(key, o.get(key));
            }
            JsonArray photos = new JsonArray();
            if (o.has("comment_photos")) {
                for (JsonElement p : o.getAsJsonArray("comment_photos")) {
                    JsonObject photo = new JsonObject();
                    photo.addProperty("thumb", ApiServer.url(p.getAsString()));
                    photo.addProperty("original", ApiServer.url(p.getAsString()));
                    photos.add(photo);
                }
            }
            data.add("comment_photos", photos);
            data.add("user_info", userInfo(store, o.get("customer_id")));
            return data;
        });
        // the artisan's reply to the review completes the order
        server.on(ApiUrls.orderReplyUrl, call -> {
            JsonObject o = order(store, call.login(), call.need("appoint_order_id"));
            String comment = call.need("comment");
            if (!"has_user_evaluation".equals(o.get("status").getAsString())) {
                throw new Fail(3206, o.has("artisan_comment_info") ? "该评价已回复过" : "顾客还没有评价");
            }
            o.addProperty("artisan_comment_info", comment);
            change(o, "has_completed", "发型师已回复评价，订单完成");
            return null;
        });
    }

    /** The signed-in artisan's orders (seed offsets made into dates on first use). */
    private static List<JsonObject> orders(Store store, JsonObject user) {
        for (JsonObject o : store.table("orders")) {
            if (o.has("appoint_day")) {
                o.addProperty("appoint_time", day(o.remove("appoint_day").getAsInt()) + " " + o.remove("appoint_hour").getAsString());
                o.addProperty("create_time", day(o.remove("create_day").getAsInt()) + " 09:30");
            }
        }
        return store.where("orders", "user_id", user.get("user_id").getAsString());
    }

    private static JsonObject order(Store store, JsonObject user, String id) throws Fail {
        for (JsonObject o : orders(store, user)) {
            if (o.get("appoint_order_id").getAsString().equals(id)) {
                return o;
            }
        }
        throw new Fail(3200, "订单不存在");
    }

    private static void change(JsonObject o, String status, String remark) {
        o.addProperty("status", status);
        o.getAsJsonArray("remark_list").add(remark + "<br/>" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
    }

    private static JsonObject userInfo(Store store, JsonElement userId) {
        JsonObject u = store.find("users", "user_id", userId.getAsString());
        JsonObject info = new JsonObject();
        for (String key : new String[]{"user_id", "nickname", "gender"}) {
            info.add(key, u.get(key));
        }
        info.addProperty("avatar", ApiServer.absolute(u.get("avatar").getAsString()));
        return info;
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }
}
