// Stand-in server (see ApiServer): the endpoints of web pages, follows, praise, favourites, comment notices.
// Rows: praises/favorites {user_id, type, id} (type 1 work, 2 discovery, 3 info, 4 diary, 10 question),
// follows {user_id, follow_user_id}. Praising, favouriting or commenting someone else's item files a
// message for its owner. (communityInfoUrl is answered by HomeEndpoints from the same tables.)
package standin.server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.dortalix.peace.common.ApiUrls;

final class WebEndpoints {

    static void register(final ApiServer server) {
        final Store store = server.store;

        server.on(ApiUrls.followUrl, call -> {
            JsonObject me = call.login();
            String userId = call.need("user_id");
            if (store.find("users", "user_id", userId) == null) {
                throw new Fail(3501, "用户不存在");
            }
            if (userId.equals(me.get("user_id").getAsString())) {
                throw new Fail(3502, "不能关注自己");
            }
            if (find(store, "follows", me, "follow_user_id", userId, null) == null) {
                JsonObject row = new JsonObject();
                row.add("user_id", me.get("user_id"));
                row.addProperty("follow_user_id", Long.parseLong(userId));
                store.table("follows").add(row);
            }
            return null;
        });

        server.on(ApiUrls.unfollowUrl, call -> {
            store.table("follows").remove(find(store, "follows", call.login(), "follow_user_id", call.need("user_id"), null));
            return null;
        });

        server.on(ApiUrls.thumbsUpStartUrl, call -> mark(call, "praises", "thumb_up"));
        server.on(ApiUrls.thumbsUpCancelUrl, call -> unmark(call, "praises"));
        server.on(ApiUrls.favoriteStartUrl, call -> mark(call, "favorites", "favorite"));
        server.on(ApiUrls.favoriteCancelUrl, call -> unmark(call, "favorites"));

        // business_type work / diary / question (the app sends nothing for info comments)
        server.on(ApiUrls.communityCommentsNotifyUrl, call -> {
            JsonObject me = call.login();
            String type = call.need("business_type");
            int kind = "work".equals(type) ? 1 : "diary".equals(type) ? 4 : "question".equals(type) ? 10 : 0;
            if (kind == 0) {
                throw new Fail(3503, "不支持的类型");
            }
            notifyOwner(store, me, kind, call.need("business_id"), "comment");
            return null;
        });
    }

    /** Adds the signed-in user's row {user_id, type, id} once and tells the item's owner. */
    private static Object mark(Call call, String table, String messageType) throws Fail {
        JsonObject me = call.login();
        String type = call.need("type");
        String id = call.need("id");
        if (find(call.server.store, table, me, "id", id, type) == null) {
            JsonObject row = new JsonObject();
            row.add("user_id", me.get("user_id"));
            row.addProperty("type", Integer.parseInt(type));
            row.addProperty("id", Long.parseLong(id));
            call.server.store.table(table).add(row);
            notifyOwner(call.server.store, me, Integer.parseInt(type), id, messageType);
        }
        return null;
    }

    private static Object unmark(Call call, String table) throws Fail {
        JsonObject me = call.login();
        call.server.store.table(table).remove(find(call.server.store, table, me, "id", call.need("id"), call.need("type")));
        return null;
    }

    /** The user's row whose {@code key} is {@code value} (and whose type is {@code type} unless null), or null. */
    private static JsonObject find(Store store, String table, JsonObject me, String key, String value, String type) {
        for (JsonObject row : store.where(table, "user_id", me.get("user_id").getAsString())) {
            if (row.get(key).getAsString().equals(value) && (type == null || row.get("type").getAsString().equals(type))) {
                return row;
            }
        }
        return null;
    }

    /** Files a message for the owner of item (kind, id) when it is someone else; a missing table or row sends none. */
    private static void notifyOwner(Store store, JsonObject me, int kind, String id, String messageType) {
        JsonObject item = kind == 1 ? store.find("works", "work_id", id) : kind == 2 ? store.find("discoveries", "discovery_id", id)
                : kind == 3 ? store.find("infos", "info_id", id) : kind == 4 ? store.find("diaries", "diary_id", id)
                : kind == 10 ? store.find("questions", "question_id", id) : null;
        if (item == null || !item.has("user_id") || item.get("user_id").getAsString().equals(me.get("user_id").getAsString())) {
            return;
        }
        JsonObject userInfo = new JsonObject();
        for (String key : new String[]{"user_id", "nickname", "avatar", "is_daren", "is_artisan"}) {
            if (me.has(key)) {
                userInfo.add(key, me.get(key));
            }
        }
        if (me.has("avatar")) {
            userInfo.addProperty("avatar", ApiServer.url(me.get("avatar").getAsString()));
        }
        JsonObject structure = new JsonObject();
        structure.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        for (String key : new String[]{"message", "content", "title", "subject"}) {
            if (item.has(key)) {
                structure.add("subject", item.get(key));
            }
        }
        structure.add("user_info", userInfo);
        // the screen a message opens (MessageBusiness.buildMessageIntent); discoveries and infos have none
        structure.addProperty("business_type", kind == 1 ? "work" : kind == 4 ? "diary" : kind == 10 ? "question" : "");
        structure.addProperty("business_id", Long.parseLong(id));
        store.message(item.get("user_id").getAsString(), messageType, structure);
    }
}
