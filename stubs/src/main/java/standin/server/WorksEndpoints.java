// Stand-in server (see ApiServer): the endpoints of works, tags, favourites lists of works, OSS token.
// works rows {work_id, user_id, work_type, work_category, subject, message, photos[], fix_tags[], no_fix_tags[],
// work_connect_info, city_code}; tags rows {tag_id, category, tag_group (fixed tags), tag_name, tag_source, user_id};
// stores rows are StoreEntity's fields plus categories[].
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.dortalix.peace.common.ApiUrls;

final class WorksEndpoints {

    /** The stand-in's OSS access key pair; the token is the OSS signature of the content with it. */
    private static final String ACCESS_KEY_ID = "standin";
    private static final String ACCESS_KEY_SECRET = "standin-secret";

    static void register(final ApiServer server) {
        final Store store = server.store;

        // channel tabs: the category's system free tags
        server.on(ApiUrls.tagsUrl, call -> {
            List<Map<String, Object>> tabs = new ArrayList<Map<String, Object>>();
            for (JsonObject tag : store.where("tags", "category", call.num("category", 0))) {
                if ("system".equals(str(tag, "tag_source"))) {
                    Map<String, Object> tab = new LinkedHashMap<String, Object>();
                    tab.put("id", tag.get("tag_id").getAsLong());
                    tab.put("name", str(tag, "tag_name"));
                    tab.put("photo", ApiServer.url("img/tag_" + tag.get("tag_id").getAsLong() + ".png"));
                    tabs.add(tab);
                }
            }
            return tabs;
        });

        // works of a category (and tag when above 0) in city city_code; the last page names the next
        // city with works (city_user_in first) or "none"
        server.on(ApiUrls.worksUrl, call -> {
            long category = call.num("category", 0);
            long tag = call.num("tag", 0);
            String cityIn = call.str("city_user_in");
            String city = call.str("city_code");
            List<String> cities = new ArrayList<String>();
            cities.add(cityIn);
            List<JsonObject> matching = new ArrayList<JsonObject>();
            for (JsonObject work : store.table("works")) {
                if (num(work, "work_category") == category && (tag <= 0 || hasTag(work, tag))) {
                    matching.add(work);
                    String c = str(work, "city_code");
                    if (c != null && !cities.contains(c)) {
                        cities.add(c);
                    }
                }
            }
            List<Map<String, Object>> works = new ArrayList<Map<String, Object>>();
            for (JsonObject work : matching) {
                String c = str(work, "city_code");
                if (c == null || c.equals(city)) {
                    works.add(listEntry(store, work));
                }
            }
            Reply reply = Reply.page(call, works, "works");
            int next = cities.indexOf(city) + 1;
            String replyCity = reply.page.get("next_page") > 0 ? city
                    : next > 0 && next < cities.size() ? cities.get(next) : "none";
            ((Map<String, Object>) reply.data).put("city_code", replyCity);
            return reply;
        });

        server.on(ApiUrls.worksDetailUrl, call -> {
            JsonObject work = work(store, call);
            JsonObject owner = store.find("users", "user_id", str(work, "user_id"));
            JsonObject me = call.user();
            long id = num(work, "work_id");
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("work_id", id);
            d.put("topic_id", id);
            d.put("subject", str(work, "subject"));
            d.put("message", str(work, "message"));
            List<String> photos = photos(work);
            d.put("photos", photos);
            d.put("cover_image", photos.isEmpty() ? null : photos.get(0));
            List<JsonObject> tags = new ArrayList<JsonObject>();
            for (JsonObject tag : store.table("tags")) {
                if (hasTag(work, num(tag, "tag_id"))) {
                    tags.add(tag);
                }
            }
            d.put("tags", tags);
            d.put("is_view_self", me != null && str(me, "user_id").equals(str(work, "user_id")) ? "Y" : "N");
            d.put("is_favorite", marked(store, "favorites", me, id) ? "Y" : "N");
            d.put("is_thumbs_up", marked(store, "praises", me, id) ? "Y" : "N");
            d.put("star_number", count(store, "praises", id));
            d.put("comment_number", num(work, "comment_number"));
            boolean artisan = owner != null && "Y".equals(str(owner, "is_artisan"));
            d.put("is_genral_user_work", artisan ? "N" : "Y");
            if (owner != null) {
                if (artisan) {
                    Map<String, Object> info = new LinkedHashMap<String, Object>();
                    info.put("user_id", num(owner, "user_id"));
                    info.put("artist_name", str(owner, "nickname"));
                    info.put("artist_avatar", ApiServer.absolute(str(owner, "avatar")));
                    info.put("artist_title", str(owner, "artisan_title"));
                    d.put("artisan_info", info);
                } else {
                    JsonObject user = owner.deepCopy();
                    user.remove("password");
                    d.put("general_user_info", user);
                }
            }
            JsonObject connect = work.has("work_connect_info") && work.get("work_connect_info").isJsonObject()
                    ? work.getAsJsonObject("work_connect_info") : null;
            if (connect != null && num(connect, "store_id") > 0) {
                d.put("store_info", store.find("stores", "store_id", num(connect, "store_id")));
            }
            String openUrl = ApiServer.page(str(work, "subject"));
            d.put("open_url", openUrl);
            Map<String, Object> share = new LinkedHashMap<String, Object>();
            share.put("share_title", str(work, "subject"));
            share.put("share_ui_title", "分享作品");
            share.put("share_content", str(work, "message"));
            share.put("share_image", photos.isEmpty() ? null : photos.get(0));
            share.put("share_url", openUrl);
            d.put("share_info", share);
            return d;
        });

        // what the editor needs: the user's work type, the categories, fixed tag groups, free tags per category
        server.on(ApiUrls.applyUrl, call -> {
            JsonObject me = call.login();
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("work_type", workType(me));
            d.put("work_categorys", store.table("work_categories"));
            d.put("work_category", 0);
            d.put("fix_tags", fixTags(store, null));
            d.put("no_fix_tags", noFixTags(store, me, null));
            return d;
        });

        server.on(ApiUrls.publicWorkUrl, call -> {
            JsonObject me = call.login();
            JsonObject work = new JsonObject();
            work.addProperty("user_id", num(me, "user_id"));
            work.addProperty("work_type", workType(me));
            fill(call, work);
            return workId(store.insert("works", "work_id", work));
        });

        server.on(ApiUrls.requestUpdateWorkUrl, call -> {
            JsonObject me = call.login();
            JsonObject work = own(store, call, me);
            Map<String, Object> d = new LinkedHashMap<String, Object>();
            d.put("work_type", str(work, "work_type"));
            d.put("work_categorys", store.table("work_categories"));
            d.put("work_category", num(work, "work_category"));
            d.put("subject", str(work, "subject"));
            d.put("message", str(work, "message"));
            d.put("photos", photos(work));
            d.put("fix_tags", fixTags(store, work));
            d.put("no_fix_tags", noFixTags(store, me, work));
            d.put("work_connect_info", work.get("work_connect_info"));
            return d;
        });

        server.on(ApiUrls.updateWorkUrl, call -> {
            JsonObject work = own(store, call, call.login());
            fill(call, work);
            return workId(work);
        });

        server.on(ApiUrls.deleteWorkUrl, call -> {
            store.table("works").remove(own(store, call, call.login()));
            return null;
        });

        // a user's own free tag for a category
        server.on(ApiUrls.addUserTagUrl, call -> {
            JsonObject me = call.login();
            JsonObject tag = new JsonObject();
            tag.addProperty("category", call.num("work_category", 0));
            tag.addProperty("tag_name", call.need("tag_name"));
            tag.addProperty("tag_source", "user");
            tag.addProperty("user_id", num(me, "user_id"));
            tag.addProperty("work_type", call.str("work_type"));
            return store.insert("tags", "tag_id", tag);
        });

        // favorites rows {user_id, type, id}: type 1 = works
        server.on(ApiUrls.favoriteWorksListUrl, call -> {
            JsonObject me = call.login();
            List<Map<String, Object>> works = new ArrayList<Map<String, Object>>();
            for (JsonObject favorite : store.where("favorites", "user_id", str(me, "user_id"))) {
                JsonObject work = "1".equals(str(favorite, "type")) ? store.find("works", "work_id", str(favorite, "id")) : null;
                if (work != null) {
                    works.add(listEntry(store, work));
                }
            }
            return Reply.page(call, works, null);
        });

        // stores of the channel's category, nearest first as seeded
        server.on(ApiUrls.nearbyStoresUrl, call -> {
            List<JsonObject> stores = new ArrayList<JsonObject>();
            for (JsonObject row : store.table("stores")) {
                if (row.has("categories") && row.getAsJsonArray("categories").toString()
                        .matches(".*\\b" + call.num("category", 0) + "\\b.*")) {
                    stores.add(ArtisanEndpoints.shop(row));
                }
            }
            return Reply.page(call, stores, null);
        });

        // the OSS signature of the content the SDK asks to sign
        server.on(ApiUrls.ossAkTokenUrl, call -> {
            String content = call.need("content");
            try {
                Mac mac = Mac.getInstance("HmacSHA1");
                mac.init(new SecretKeySpec(ACCESS_KEY_SECRET.getBytes("UTF-8"), "HmacSHA1"));
                Map<String, String> d = new LinkedHashMap<String, String>();
                d.put("sts_token", "OSS " + ACCESS_KEY_ID + ":"
                        + Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes("UTF-8"))));
                return d;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Copies the editor's fields into a work; a title and at least one photo are required. */
    private static void fill(Call call, JsonObject work) throws Fail {
        work.addProperty("subject", call.need("subject"));
        work.addProperty("message", call.str("message"));
        work.addProperty("work_category", call.num("work_category", 0));
        JsonArray photos = new JsonArray();
        if (call.data.has("photos")) {
            for (JsonElement p : call.data.getAsJsonArray("photos")) {
                photos.add(p.getAsJsonObject().get("img_url"));
            }
        }
        if (photos.size() == 0) {
            throw new Fail(3002, "图片至少1张");
        }
        work.add("photos", photos);
        work.add("fix_tags", call.data.has("fix_tags") ? call.data.get("fix_tags") : new JsonArray());
        work.add("no_fix_tags", call.data.has("no_fix_tags") ? call.data.get("no_fix_tags") : new JsonArray());
        if (call.data.has("work_connect_info")) {
            JsonObject connect = call.data.getAsJsonObject("work_connect_info");
            work.add("work_connect_info", connect);
            work.addProperty("city_code", str(connect, "city_code"));
        }
    }

    private static Map<String, Object> workId(JsonObject work) {
        Map<String, Object> d = new LinkedHashMap<String, Object>();
        d.put("work_id", num(work, "work_id"));
        return d;
    }

    private static JsonObject work(Store store, Call call) throws Fail {
        JsonObject work = store.find("works", "work_id", call.num("work_id", 0));
        if (work == null) {
            throw new Fail(3004, "作品不存在");
        }
        return work;
    }

    private static JsonObject own(Store store, Call call, JsonObject me) throws Fail {
        JsonObject work = work(store, call);
        if (!str(work, "user_id").equals(str(me, "user_id"))) {
            throw new Fail(3005, "只能修改自己的作品");
        }
        return work;
    }

    private static String workType(JsonObject user) {
        return "Y".equals(str(user, "is_artisan")) ? "BEATFUL_WORKS_SHOW" : "COMMON_USER_WORKS_SHOW";
    }

    /** Fixed tags by group, those of the work marked selected. */
    private static Map<String, List<JsonObject>> fixTags(Store store, JsonObject work) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject tag : store.table("tags")) {
            String group = str(tag, "tag_group");
            if (group != null) {
                if (!groups.containsKey(group)) {
                    groups.put(group, new ArrayList<JsonObject>());
                }
                groups.get(group).add(selected(tag, work));
            }
        }
        return groups;
    }

    /** Free tags by category code: the system ones and the user's own, those of the work marked selected. */
    private static Map<String, List<JsonObject>> noFixTags(Store store, JsonObject me, JsonObject work) {
        Map<String, List<JsonObject>> byCategory = new LinkedHashMap<String, List<JsonObject>>();
        for (JsonObject category : store.table("work_categories")) {
            byCategory.put(str(category, "code"), new ArrayList<JsonObject>());
        }
        for (JsonObject tag : store.table("tags")) {
            List<JsonObject> list = byCategory.get(str(tag, "category"));
            boolean mine = "user".equals(str(tag, "tag_source")) && str(me, "user_id").equals(str(tag, "user_id"));
            if (list != null && str(tag, "tag_group") == null && ("system".equals(str(tag, "tag_source")) || mine)) {
                list.add(selected(tag, work));
            }
        }
        return byCategory;
    }

    private static JsonObject selected(JsonObject tag, JsonObject work) {
        JsonObject t = tag.deepCopy();
        t.addProperty("is_selected", work != null && hasTag(work, num(tag, "tag_id")) ? "Y" : "N");
        return t;
    }

    private static boolean hasTag(JsonObject work, long tagId) {
        for (String key : new String[]{"fix_tags", "no_fix_tags"}) {
            if (work.has(key)) {
                for (JsonElement e : work.getAsJsonArray(key)) {
                    if (e.getAsLong() == tagId) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** A work as the lists show it (WorksEntity). */
    private static Map<String, Object> listEntry(Store store, JsonObject work) {
        JsonObject owner = store.find("users", "user_id", str(work, "user_id"));
        List<String> photos = photos(work);
        Map<String, Object> e = new LinkedHashMap<String, Object>();
        e.put("works_id", num(work, "work_id"));
        Map<String, String> photo = new LinkedHashMap<String, String>();
        photo.put("thumb", photos.isEmpty() ? null : photos.get(0));
        photo.put("original", photos.isEmpty() ? null : photos.get(0));
        e.put("photo", photo);
        e.put("photo_count", photos.size());
        e.put("works_title", str(work, "subject"));
        if (owner != null) {
            e.put("artist_id", num(owner, "user_id"));
            e.put("artist_name", str(owner, "nickname"));
            e.put("artist_avatar", ApiServer.absolute(str(owner, "avatar")));
            e.put("addV", "Y".equals(str(owner, "is_artisan")) ? "Y" : "N");
        }
        return e;
    }

    private static List<String> photos(JsonObject work) {
        List<String> photos = new ArrayList<String>();
        if (work.has("photos")) {
            for (JsonElement p : work.getAsJsonArray("photos")) {
                photos.add(ApiServer.absolute(p.getAsString()));
            }
        }
        return photos;
    }

    private static boolean marked(Store store, String table, JsonObject me, long workId) {
        if (me != null) {
            for (JsonObject row : store.where(table, "user_id", str(me, "user_id"))) {
                if ("1".equals(str(row, "type")) && String.valueOf(workId).equals(str(row, "id"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int count(Store store, String table, long workId) {
        int n = 0;
        for (JsonObject row : store.where(table, "id", workId)) {
            if ("1".equals(str(row, "type"))) {
                n++;
            }
        }
        return n;
    }

    /** A seeded path (img/...) as an address of the server; addresses stay as they are. */


    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long num(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (long) e.getAsDouble();
    }
}
