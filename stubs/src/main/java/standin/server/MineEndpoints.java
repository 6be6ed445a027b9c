// Stand-in server (see ApiServer): the endpoints of user detail and counts, messages, favourites, fans and follows.
// Counts come from the tables works/diaries/questions/follows (a missing table counts 0); messages are
// the rows Store.message files; push() hands a filed message to the device the way the push service does.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.common.ApiUrls;

import static standin.server.ApiServer.absolute;
import static standin.server.Store.text;

final class MineEndpoints {

    static void register(final ApiServer server) {
        final Store store = server.store;
        server.on(ApiUrls.selfInfoUrl, call -> {
            JsonObject user = call.login();
            Object userId = id(user, "user_id");
            JsonObject data = new JsonObject();
            data.add("user_info", userInfo(user));
            data.addProperty("works_number", store.where("works", "user_id", userId).size());
            data.addProperty("diary_number", store.where("diaries", "user_id", userId).size());
            data.addProperty("my_question_number", store.where("questions", "user_id", userId).size());
            data.addProperty("my_follow_number", store.where("follows", "user_id", userId).size());
            data.addProperty("my_fans_number", store.where("follows", "follow_user_id", userId).size());
            data.addProperty("is_artisan", yn(user, "is_artisan"));
            boolean auditing = false;
            for (JsonObject claim : store.where("claims", "user_id", userId)) {
                auditing |= "auditing".equals(text(claim, "status"));
            }
            data.addProperty("is_auditing", auditing ? "Y" : "N");
            return data;
        });
        server.on(ApiUrls.userDetailUrl, call -> {
            JsonObject user = store.find("users", "user_id", call.need("user_id"));
            if (user == null) {
                throw new Fail(3010, "用户不存在");
            }
            Object userId = id(user, "user_id");
            JsonObject viewer = call.user();
            boolean self = viewer != null && String.valueOf(userId).equals(String.valueOf(id(viewer, "user_id")));
            boolean following = viewer != null && follows(store, id(viewer, "user_id"), userId);
            JsonObject data = new JsonObject();
            data.addProperty("user_id", userId.toString());
            data.addProperty("is_favorite", following ? "Y" : "N");
            data.addProperty("is_view_self", self ? "Y" : "N");
            data.addProperty("is_genral_user_work", "Y".equals(yn(user, "is_artisan")) ? "N" : "Y");
            String openUrl = ApiServer.url("h5/personal?user_id=" + userId);
            data.addProperty("open_url", openUrl);
            JsonObject share = new JsonObject();
            share.addProperty("share_title", text(user, "nickname") + "的主页");
            share.addProperty("share_ui_title", "分享主页");
            share.addProperty("share_content", text(user, "nickname") + "的作品和日记");
            share.addProperty("share_image", absolute(text(user, "avatar")));
            share.addProperty("share_url", openUrl);
            data.add("share_info", share);
            if ("Y".equals(yn(user, "is_artisan"))) {
                JsonObject artisanRow = store.find("artisans", "user_id", userId);
                JsonObject artisan = new JsonObject();
                artisan.addProperty("user_id", userId.toString());
                artisan.addProperty("artist_name", pick(artisanRow, "nickname", text(user, "nickname")));
                artisan.addProperty("artist_avatar", absolute(pick(artisanRow, "avatar", text(user, "avatar"))));
                artisan.addProperty("artist_title", pick(artisanRow, "title", text(user, "artisan_title")));
                artisan.addProperty("artist_phone", pick(artisanRow, "phone", text(user, "phone")));
                data.add("artisan_info", artisan);
                if (artisanRow != null) {
                    JsonObject storeRow = store.find("stores", "store_id", ArtisanEndpoints.storeId(artisanRow));
                    if (storeRow != null) {
                        data.add("store_info", ArtisanEndpoints.shop(storeRow));
                    }
                }
            }
            return data;
        });
        // the user's messages of one type, newest first
        server.on(ApiUrls.messageListUrl, call -> {
            JsonObject user = call.login();
            String type = call.need("type");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject row : store.where("messages", "user_id", id(user, "user_id"))) {
                if (type.equals(text(row, "type"))) {
                    JsonObject out = new JsonObject();
                    out.addProperty("msg_id", row.get("msg_id").getAsLong());
                    out.addProperty("msg_content", text(row, "msg_content"));
                    rows.add(out);
                }
            }
            Collections.reverse(rows);
            return rows;
        });
        // new-message flags: for all messages and for each type, the newest msg_id and whether it is
        // past the <type>_last_id the device sent
        server.on(ApiUrls.messageNewPointUrl, call -> {
            List<JsonObject> mine = store.where("messages", "user_id", id(call.login(), "user_id"));
            JsonObject status = new JsonObject();
            JsonObject lastIds = new JsonObject();
            for (String type : new String[] {"allmsg", "thumb_up", "favorite", "comment", "system"}) {
                long last = call.num(type + "_last_id", 0);
                long newest = last;
                for (JsonObject row : mine) {
                    if ("allmsg".equals(type) || type.equals(text(row, "type"))) {
                        newest = Math.max(newest, row.get("msg_id").getAsLong());
                    }
                }
                status.addProperty(type + "_exist", newest > last ? "1" : "0");
                lastIds.addProperty(type + "_last_id", newest);
            }
            JsonObject data = new JsonObject();
            data.add("new_msg_status", status);
            data.add("msg_last_ids", lastIds);
            return data;
        });
        // favourites {user_id, type, id}: type 2 discoveries (pictures), 3 infos (news); newest first
        server.on(ApiUrls.favoriteDiscoveryListUrl, call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject favorite : favorites(store, call.login(), "2")) {
                JsonObject item = store.find("discoveries", "discovery_id", text(favorite, "id"));
                JsonObject out = new JsonObject();
                out.addProperty("discovery_id", favorite.get("id").getAsLong());
                out.add("photo", photo(item == null ? null : item.get("photo")));
                rows.add(out);
            }
            return Reply.page(call, rows, null);
        });
        server.on(ApiUrls.favoriteInformationListUrl, call -> {
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject favorite : favorites(store, call.login(), "3")) {
                JsonObject item = store.find("infos", "info_id", text(favorite, "id"));
                JsonObject out = new JsonObject();
                out.addProperty("info_id", favorite.get("id").getAsLong());
                out.add("photo", photo(item == null ? null : item.get("photo")));
                out.addProperty("title", item == null ? "" : text(item, "title"));
                out.addProperty("start_date", item == null ? "" : text(item, "start_date"));
                rows.add(out);
            }
            return Reply.page(call, rows, null);
        });
        // follows {user_id, follow_user_id}: follow_type "each-other" when both follow, else "one-way"
        server.on(ApiUrls.followListUrl, call -> {
            Object me = id(call.login(), "user_id");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject follow : store.where("follows", "user_id", me)) {
                rows.add(fan(store, text(follow, "follow_user_id"), me));
            }
            Collections.reverse(rows);
            return Reply.page(call, rows, null);
        });
        server.on(ApiUrls.fansListUrl, call -> {
            Object me = id(call.login(), "user_id");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject follow : store.where("follows", "follow_user_id", me)) {
                rows.add(fan(store, text(follow, "user_id"), me));
            }
            Collections.reverse(rows);
            return Reply.page(call, rows, null);
        });
    }

    /**
     * Pushes a filed message (a row of Store.message) to the device as the push service does: a
     * notification whose extra "json" holds the message, read by DefinePushIntentService. The
     * stand-in has one device, registered through PushAgent; nothing happens before registration.
     */
    static void push(JsonObject message) {
        if (HappyApp.getInstance() == null) {
            return;
        }
        JsonObject content = JsonParser.parseString(text(message, "msg_content")).getAsJsonObject();
        JsonObject structure = content.getAsJsonObject("msg_structure");
        JsonObject body = new JsonObject();
        String text;
        if ("system".equals(text(message, "type"))) {
            body.addProperty("title", pick(structure, "msg_title", "系统通知"));
            text = pick(structure, "subject", "");
        } else {
            String who = structure.has("user_info") ? text(structure.getAsJsonObject("user_info"), "nickname") : "";
            String did = "comment".equals(text(message, "type")) ? "评论了你" : "thumb_up".equals(text(message, "type")) ? "赞了你" : "收藏了你";
            body.addProperty("title", who + did);
            text = pick(structure, "subject", "");
        }
        body.addProperty("ticker", text(body, "title"));
        body.addProperty("text", text);
        JsonObject extra = new JsonObject();
        extra.addProperty("json", content.toString());
        JsonObject umessage = new JsonObject();
        umessage.addProperty("display_type", "notification");
        umessage.add("body", body);
        umessage.add("extra", extra);
        PushAgent.getInstance(HappyApp.getInstance()).deliver(umessage.toString());
    }

    private static List<JsonObject> favorites(Store store, JsonObject user, String type) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject favorite : store.where("favorites", "user_id", id(user, "user_id"))) {
            if (type.equals(text(favorite, "type"))) {
                rows.add(favorite);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    private static boolean follows(Store store, Object userId, Object followUserId) {
        for (JsonObject follow : store.where("follows", "user_id", userId)) {
            if (String.valueOf(followUserId).equals(text(follow, "follow_user_id"))) {
                return true;
            }
        }
        return false;
    }

    /** A row of the fans/follows lists for {@code userId} as seen by {@code me}. */
    private static JsonObject fan(Store store, String userId, Object me) {
        JsonObject user = store.find("users", "user_id", userId);
        JsonObject out = new JsonObject();
        out.addProperty("user_id", Long.parseLong(userId));
        out.addProperty("nickname", user == null ? "" : text(user, "nickname"));
        out.addProperty("avatar", user == null ? "" : absolute(text(user, "avatar")));
        out.addProperty("gender", user == null ? "" : text(user, "gender"));
        out.addProperty("follow_type", follows(store, me, userId) && follows(store, userId, me) ? "each-other" : "one-way");
        return out;
    }

    /** The user row as the app's UserInfoEntity, without the password. */
    static JsonObject userInfo(JsonObject user) {
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.addProperty("avatar", absolute(text(user, "avatar")));
        return info;
    }

    private static JsonObject photo(JsonElement photo) {
        if (photo != null && photo.isJsonObject()) {
            return photo.getAsJsonObject();
        }
        String url = photo == null || photo.isJsonNull() ? "" : absolute(photo.getAsString());
        JsonObject out = new JsonObject();
        out.addProperty("thumb", url);
        out.addProperty("original", url);
        return out;
    }


    private static Object id(JsonObject row, String key) {
        return row.get(key).getAsString();
    }

    private static String yn(JsonObject row, String key) {
        return "Y".equals(text(row, key)) ? "Y" : "N";
    }

    private static String pick(JsonObject row, String key, String otherwise) {
        String value = row == null ? "" : text(row, key);
        return value.isEmpty() ? otherwise : value;
    }

}
