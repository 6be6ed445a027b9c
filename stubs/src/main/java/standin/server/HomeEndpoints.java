// Stand-in server (see ApiServer): the endpoints of home feed, discovery, info detail, rankings.
// Tables: recommends (feed rows per city pointing at infos or works by id), infos (by info_id),
// discover_categories (by code), discoveries (by discovery_id) and discover_comments (seeded barrage lines per topic; posted ones come from the Changyan replacement).
// Praise and favourite state is read from the praises/favorites tables (type 1 works, 2 discovery, 3 info).
package standin.server;

import com.google.gson.JsonObject;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortalix.peace.common.ApiUrls;

final class HomeEndpoints {

    static void register(final ApiServer server) {
        final Store store = server.store;

        // the city's feed (rows without a city are shown in every city), a page of 20, and the artisans strip
        server.on(ApiUrls.homepageRecommendUrl, call -> {
            String city = call.str("city_code");
            JsonObject me = call.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject row : store.table("recommends")) {
                JsonObject r = city == null || !row.has("city_code") || city.equals(row.get("city_code").getAsString())
                        ? recommendRow(store, me, row) : null;
                if (r != null) {
                    rows.add(r);
                }
            }
            int size = call.size();
            int from = Math.min((call.page() - 1) * size, rows.size());
            int to = Math.min(from + size, rows.size());
            List<JsonObject> artisans = new ArrayList<JsonObject>();
            for (JsonObject user : store.where("users", "is_artisan", "Y")) {
                JsonObject artisan = new JsonObject();
                artisan.add("user_id", user.get("user_id"));
                artisan.add("artist_name", user.get("nickname"));
                artisan.addProperty("artist_avatar", ApiServer.url(user.get("avatar").getAsString()));
                artisan.add("artist_title", user.get("artisan_title"));
                artisans.add(artisan);
            }
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("info", rows.subList(from, to));
            data.put("artisan", artisans);
            return new Reply(data, call.page(), to < rows.size());
        });

        server.on(ApiUrls.bridgeInformationUrl, call -> {
            JsonObject info = store.find("infos", "info_id", call.need("information_id"));
            if (info == null) {
                throw new Fail(3601, "资讯不存在");
            }
            JsonObject me = call.user();
            int id = info.get("info_id").getAsInt();
            String openUrl = ApiServer.url("h5/info_" + id);
            JsonObject data = new JsonObject();
            data.add("title", info.get("title"));
            data.add("topic_id", info.get("topic_id"));
            data.addProperty("open_url", openUrl);
            data.add("can_review", info.get("can_review"));
            data.add("can_thumbs_up", info.get("can_thumbs_up"));
            data.addProperty("is_view_self", yn(me != null && me.get("user_id").getAsString().equals(info.get("user_id").getAsString())));
            data.addProperty("is_thumbs_up", yn(has(store, "praises", me, 3, id)));
            data.addProperty("is_favorite", yn(has(store, "favorites", me, 3, id)));
            data.add("share_info", share(info.get("title").getAsString(), "分享资讯", info.get("share_content").getAsString(),
                    ApiServer.url(info.get("photo").getAsString()), openUrl));
            return data;
        });

        // type is the row kind's name (works, info, discovery, diary, question); counts for the row
        server.on(ApiUrls.communityInfoUrl, call -> {
            String type = call.need("type");
            long id = call.num("id", 0);
            int kind = "works".equals(type) ? 1 : "discovery".equals(type) ? 2 : "info".equals(type) ? 3
                    : "diary".equals(type) ? 4 : "question".equals(type) ? 10 : 0;
            if (kind == 0) {
                throw new Fail(3602, "不支持的类型");
            }
            JsonObject me = call.user();
            JsonObject row = kind == 1 ? store.find("works", "work_id", id) : kind == 2 ? store.find("discoveries", "discovery_id", id)
                    : kind == 3 ? store.find("infos", "info_id", id) : kind == 4 ? store.find("diaries", "diary_id", id)
                    : store.find("questions", "question_id", id);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("type", type);
            data.addProperty("is_thumbs_up", yn(has(store, "praises", me, kind, id)));
            data.addProperty("is_favorite", yn(has(store, "favorites", me, kind, id)));
            data.addProperty("thumbs_up", count(store, "praises", kind, id));
            data.addProperty("favarite_count", count(store, "favorites", kind, id));
            data.addProperty("comments_count", row != null && row.has("topic_id") ? comments(store, row.get("topic_id").getAsLong()).size() : 0);
            return data;
        });

        server.on(ApiUrls.discoverCategoryUrl, call -> {
            List<JsonObject> categories = new ArrayList<JsonObject>();
            for (JsonObject row : store.table("discover_categories")) {
                JsonObject category = new JsonObject();
                category.add("code", row.get("code"));
                category.addProperty("image", ApiServer.url(row.get("image").getAsString()));
                categories.add(category);
            }
            return categories;
        });

        // category -1: every category
        server.on(ApiUrls.discoverListUrl, call -> {
            long category = call.num("category", -1);
            JsonObject me = call.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject row : store.table("discoveries")) {
                if (category == -1 || category == row.get("category").getAsLong()) {
                    int id = row.get("discovery_id").getAsInt();
                    JsonObject d = row.deepCopy();
                    d.addProperty("photo", ApiServer.url(row.get("photo").getAsString()));
                    d.addProperty("up_count", count(store, "praises", 2, id));
                    d.addProperty("is_thumbs_up", yn(has(store, "praises", me, 2, id)));
                    d.addProperty("is_favorite", yn(has(store, "favorites", me, 2, id)));
                    d.add("share_info", share(row.get("discovery_title").getAsString(), "分享发现",
                            row.get("share_content").getAsString(), d.get("photo").getAsString(), ApiServer.url("h5/discovery_" + id)));
                    rows.add(d);
                }
            }
            return Reply.page(call, rows, null);
        });

        // the barrage of a topic: seeded lines, then those posted through the Changyan replacement
        server.on(ApiUrls.discoverCommentListUrl, call -> {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("comments", comments(store, Long.parseLong(call.need("topic_id"))));
            return data;
        });
    }

    /** A feed row filled from its info or work; null when that is gone. */
    private static JsonObject recommendRow(Store store, JsonObject me, JsonObject row) {
        JsonObject r = row.deepCopy();
        int id = row.get("id").getAsInt();
        int kind;
        if ("info".equals(row.get("type").getAsString())) {
            kind = 3;
            JsonObject info = store.find("infos", "info_id", id);
            if (info == null) {
                return null;
            }
            r.add("title", info.get("title"));
            r.addProperty("photo", ApiServer.url(info.get("photo").getAsString()));
            r.add("category_id", info.get("category_id"));
            r.add("category_name", info.get("category_name"));
            r.addProperty("review_count", comments(store, info.get("topic_id").getAsLong()).size());
            r.addProperty("more_url", ApiServer.url(row.get("more_url").getAsString()));
            if (row.has("content_url")) {
                r.addProperty("content_url", ApiServer.url(row.get("content_url").getAsString()));
            }
        } else {
            kind = 1;
            JsonObject work = store.find("works", "work_id", id);
            if (work == null) {
                return null;
            }
            int category = work.get("work_category").getAsInt();
            r.add("title", work.get("subject"));
            r.addProperty("photo", ApiServer.url(work.getAsJsonArray("photos").get(0).getAsString()));
            r.addProperty("category_id", category);
            r.addProperty("category_name", category == 1 ? "美发" : category == 2 ? "美甲" : "美容");
            r.addProperty("review_count", work.has("topic_id") ? comments(store, work.get("topic_id").getAsLong()).size() : 0);
            JsonObject user = store.find("users", "user_id", work.get("user_id").getAsString());
            JsonObject userInfo = new JsonObject();
            userInfo.add("user_id", user.get("user_id"));
            userInfo.add("nickname", user.get("nickname"));
            userInfo.addProperty("avatar", ApiServer.url(user.get("avatar").getAsString()));
            userInfo.add("is_daren", user.get("is_daren"));
            r.add("user_info", userInfo);
        }
        r.addProperty("thumbs_up", count(store, "praises", kind, id));
        r.addProperty("is_thumbs_up", yn(has(store, "praises", me, kind, id)));
        return r;
    }

    private static List<JsonObject> comments(Store store, long topicId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : store.where("discover_comments", "topic_id", topicId)) {
            out.add(comment(row.get("content").getAsString(), ApiServer.url(row.get("img_url").getAsString())));
        }
        for (Comment c : CyanSdk.getInstance(null).getComments(topicId)) {
            out.add(comment(c.content, c.img_url));
        }
        return out;
    }

    private static JsonObject comment(String content, String imgUrl) {
        JsonObject passport = new JsonObject();
        passport.addProperty("img_url", imgUrl);
        JsonObject comment = new JsonObject();
        comment.addProperty("content", content);
        comment.add("passport", passport);
        return comment;
    }

    private static JsonObject share(String title, String uiTitle, String content, String image, String url) {
        JsonObject share = new JsonObject();
        share.addProperty("share_title", title);
        share.addProperty("share_ui_title", uiTitle);
        share.addProperty("share_content", content);
        share.addProperty("share_image", image);
        share.addProperty("share_url", url);
        return share;
    }

    /** Whether the user has a row {user_id, type, id} in praises or favorites. */
    private static boolean has(Store store, String table, JsonObject me, int type, long id) {
        if (me == null) {
            return false;
        }
        for (JsonObject row : store.where(table, "user_id", me.get("user_id").getAsString())) {
            if (row.get("type").getAsString().equals(String.valueOf(type)) && row.get("id").getAsString().equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    private static int count(Store store, String table, int type, long id) {
        int n = 0;
        for (JsonObject row : store.where(table, "id", id)) {
            if (row.get("type").getAsString().equals(String.valueOf(type))) {
                n++;
            }
        }
        return n;
    }

    private static String yn(boolean yes) {
        return yes ? "Y" : "N";
    }
}
