// Stand-in server (see ApiServer): the endpoints of artisans, stores, claims, schedule, open appointments.
// Tables: stores (StoreEntity fields plus province_code, city_code, district_code; image paths relative
// to the server); artisans (a user's application as the app sends it, JoinArtistEntity fields, under
// user_id; rows with claimable "Y" are profiles the platform keeps for a store's artisans, to be
// claimed); claims {claim_id, user_id, target_artisan_user_id, phone, card_photos, store_photos,
// status}; schedules (ScheduleEnitty fields under user_id); appointments {appoint_id, user_id,
// contact_phone, fixed_tel, contact_qq}.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.common.ApiUrls;

import static standin.server.ApiServer.absolute;
import static standin.server.Store.text;

final class ArtisanEndpoints {

    static void register(final ApiServer server) {
        final Store store = server.store;
        server.on(ApiUrls.joinArtisanUrl, call -> {
            JsonObject user = call.login();
            if (store.find("artisans", "user_id", text(user, "user_id")) != null) {
                throw new Fail(3201, "您已是手艺人，请更新档案");
            }
            store.table("artisans").add(application(store, call, user));
            return null;
        });
        // the stored application, as the update form fills itself from it: store photos as addresses
        server.on(ApiUrls.requestUpdateArtisanUrl, call -> {
            JsonObject row = own(store, call.login()).deepCopy();
            JsonObject link = row.getAsJsonObject("store_connect_info");
            if (link != null && hasItems(link, "store_photos")) {
                link.add("store_photos", addresses(link));
            }
            return row;
        });
        server.on(ApiUrls.updateArtisanUrl, call -> {
            JsonObject user = call.login();
            JsonObject old = own(store, user);
            JsonObject row = application(store, call, user);
            store.table("artisans").set(store.table("artisans").indexOf(old), row);
            return null;
        });
        // stores in the region codes given (a store without a district code is found in its city)
        // whose name holds the keyword
        server.on(ApiUrls.searchStoresUrl, call -> {
            String keyword = call.str("store_keyword") == null ? "" : call.str("store_keyword");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : store.table("stores")) {
                if (inRegion(row, "province_code", call.str("province")) && inRegion(row, "city_code", call.str("city"))
                        && inRegion(row, "district_code", call.str("district")) && text(row, "name").contains(keyword)) {
                    JsonObject shop = shop(row);
                    shop.addProperty("has_claim_artisan", claimable(store, text(row, "store_id")).isEmpty() ? "N" : "Y");
                    found.add(shop);
                }
            }
            return found;
        });
        server.on(ApiUrls.canClaimArtisansUrl, call -> {
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : claimable(store, call.need("store_id"))) {
                found.add(info(store, row));
            }
            return found;
        });
        server.on(ApiUrls.searchArtisanUrl, call -> {
            String keyword = call.str("artisan_keyword") == null ? "" : call.str("artisan_keyword");
            List<JsonObject> found = new ArrayList<JsonObject>();
            for (JsonObject row : store.table("artisans")) {
                if (call.need("store_id").equals(storeId(row)) && text(row, "nickname").contains(keyword)) {
                    found.add(info(store, row));
                }
            }
            return found;
        });
        server.on(ApiUrls.artisanInfoUrl, call -> {
            JsonObject row = store.find("artisans", "user_id", call.need("user_id"));
            if (row == null) {
                throw new Fail(3203, "该手艺人不存在");
            }
            JsonObject data = new JsonObject();
            data.add("artisan_info", info(store, row));
            return data;
        });
        // a claim waits for review; one per user and profile
        server.on(ApiUrls.claimArtisanUrl, call -> {
            JsonObject user = call.login();
            String target = call.need("target_artisan_user_id");
            JsonObject profile = store.find("artisans", "user_id", target);
            if (profile == null || !"Y".equals(text(profile, "claimable"))) {
                throw new Fail(3203, "该手艺人不存在");
            }
            call.need("phone");
            if (!hasItems(call.data, "card_photos") || !hasItems(call.data, "store_photos")) {
                throw new Fail(3204, "请上传名片或工牌照片及与门店的合照");
            }
            for (JsonObject claim : store.where("claims", "target_artisan_user_id", target)) {
                if (text(claim, "user_id").equals(text(user, "user_id"))) {
                    throw new Fail(3205, "已提交认领，请耐心等待审核");
                }
            }
            JsonObject claim = call.data.deepCopy();
            claim.addProperty("user_id", user.get("user_id").getAsLong());
            claim.addProperty("status", "auditing");
            store.insert("claims", "claim_id", claim);
            return null;
        });
        server.on(ApiUrls.storeDetailUrl, call -> {
            JsonObject row = store.find("stores", "store_id", call.need("store_id"));
            if (row == null) {
                throw new Fail(3206, "门店不存在");
            }
            JsonObject data = shop(row);
            // the store's page, titled by its name
            data.addProperty("open_url", ApiServer.page(text(row, "name")));
            JsonObject share = new JsonObject();
            share.addProperty("share_title", text(row, "name"));
            share.addProperty("share_ui_title", "分享门店");
            share.addProperty("share_content", text(row, "address"));
            share.addProperty("share_image", text(data, "photo"));
            share.addProperty("share_url", text(data, "open_url"));
            data.add("share_info", share);
            return data;
        });
        server.on(ApiUrls.getScheduleUrl, call -> store.find("schedules", "user_id", text(call.login(), "user_id")));
        server.on(ApiUrls.setScheduleUrl, call -> {
            JsonObject user = call.login();
            if (!"week".equals(call.need("job_date_type")) && !"month".equals(call.str("job_date_type"))) {
                throw new Fail(3207, "接单时间类型有误");
            }
            call.need("job_date_info");
            call.need("job_time_info");
            if (call.num("busy_job_number", 0) < 1 || call.num("empty_job_number", 0) < 1) {
                throw new Fail(3208, "每小时单量至少为1");
            }
            JsonObject row = call.data.deepCopy();
            row.addProperty("user_id", user.get("user_id").getAsLong());
            store.table("schedules").remove(store.find("schedules", "user_id", text(user, "user_id")));
            store.table("schedules").add(row);
            return null;
        });
        server.on(ApiUrls.applyOpenAppointUrl, call -> {
            JsonObject user = call.login();
            if (!call.need("contact_phone").matches("1\\d{10}")) {
                throw new Fail(3209, "请填写正确的联系手机");
            }
            JsonObject row = call.data.deepCopy();
            row.addProperty("user_id", user.get("user_id").getAsLong());
            store.insert("appointments", "appoint_id", row);
            return null;
        });
    }

    /** The user's application row, or 3202 when there is none. */
    private static JsonObject own(Store store, JsonObject user) throws Fail {
        JsonObject row = store.find("artisans", "user_id", text(user, "user_id"));
        if (row == null || "Y".equals(text(row, "claimable"))) {
            throw new Fail(3202, "您还不是手艺人");
        }
        return row;
    }

    /**
     * An application row from the request: nickname and an 11-digit phone needed; a fixed store is
     * an existing one (store_id) or a new one named in user_defined, and gets what it lacks from the
     * store details sent. The user becomes an artisan.
     */
    private static JsonObject application(Store store, Call call, JsonObject user) throws Fail {
        call.need("nickname");
        if (!call.need("phone").matches("1\\d{10}")) {
            throw new Fail(3200, "请填写正确手机号");
        }
        JsonObject row = call.data.deepCopy();
        row.addProperty("user_id", user.get("user_id").getAsLong());
        JsonObject link = row.has("store_connect_info") ? row.getAsJsonObject("store_connect_info") : null;
        if (link != null && "Y".equals(text(link, "fix_store"))) {
            JsonObject shop = linkedStore(store, link);
            link.addProperty("store_id", shop.get("store_id").getAsLong());
            link.addProperty("store_name", text(shop, "name"));
        }
        user.addProperty("is_artisan", "Y");
        user.addProperty("artisan_title", text(row, "title"));
        return row;
    }

    private static JsonObject linkedStore(Store store, JsonObject link) throws Fail {
        JsonObject shop;
        if (link.has("store_id") && link.get("store_id").getAsLong() > 0) {
            shop = store.find("stores", "store_id", link.get("store_id").getAsLong());
            if (shop == null) {
                throw new Fail(3206, "门店不存在");
            }
        } else {
            JsonObject named = link.has("user_defined") ? link.getAsJsonObject("user_defined") : null;
            if (named == null || text(named, "store_name").isEmpty()) {
                throw new Fail(3210, "请选择所在门店");
            }
            shop = new JsonObject();
            shop.addProperty("name", text(named, "store_name"));
            shop.addProperty("city", text(link, "city").replace("市", ""));
            shop.addProperty("city_code", text(link, "city_code"));
            if (text(link, "city_code").length() == 6) {
                shop.addProperty("province_code", text(link, "city_code").substring(0, 2) + "0000");
            }
            shop.addProperty("is_certificated", "N");
            store.insert("stores", "store_id", shop);
        }
        fill(shop, "phone", link, "store_phone");
        fill(shop, "address", link, "store_address");
        fill(shop, "hours", link, "open_hours");
        fill(shop, "has_wifi", link, "is_wifi");
        fill(shop, "has_park", link, "is_park");
        if (!hasItems(shop, "photos") && hasItems(link, "store_photos")) {
            JsonArray photos = addresses(link);
            shop.add("photos", photos);
            shop.addProperty("photo", photos.get(0).getAsString());
        }
        return shop;
    }

    /** The addresses of the applicant's store photos, sent as photo objects. */
    private static JsonArray addresses(JsonObject link) {
        JsonArray photos = new JsonArray();
        for (JsonElement photo : link.getAsJsonArray("store_photos")) {
            photos.add(text(photo.getAsJsonObject(), "img_url"));
        }
        return photos;
    }

    /** Gives the store a field it lacks from the applicant's value. */
    private static void fill(JsonObject shop, String key, JsonObject link, String from) {
        if (text(shop, key).isEmpty() && !text(link, from).isEmpty()) {
            shop.addProperty(key, text(link, from));
        }
    }

    private static List<JsonObject> claimable(Store store, String storeId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : store.where("artisans", "claimable", "Y")) {
            if (storeId.equals(storeId(row))) {
                found.add(row);
            }
        }
        return found;
    }

    static String storeId(JsonObject artisan) {
        return artisan.has("store_connect_info") ? text(artisan.getAsJsonObject("store_connect_info"), "store_id") : "";
    }

    /** An artisan row as ArtisanInfoEntity. */
    private static JsonObject info(Store store, JsonObject row) {
        JsonObject user = store.find("users", "user_id", text(row, "user_id"));
        JsonObject shop = store.find("stores", "store_id", storeId(row));
        JsonObject info = new JsonObject();
        info.addProperty("user_id", row.get("user_id").getAsLong());
        info.addProperty("artist_name", text(row, "nickname"));
        info.addProperty("artist_avatar", absolute(text(user != null ? user : row, "avatar")));
        info.addProperty("artist_title", text(row, "title"));
        info.addProperty("artist_phone", text(row, "phone"));
        info.addProperty("store_name", shop == null ? "" : text(shop, "name"));
        info.addProperty("address", shop == null ? "" : text(shop, "address"));
        return info;
    }

    /** A store row as the app gets it: image paths made absolute. */
    static JsonObject shop(JsonObject row) {
        JsonObject shop = row.deepCopy();
        shop.addProperty("photo", absolute(text(row, "photo")));
        if (hasItems(row, "photos")) {
            JsonArray photos = new JsonArray();
            for (JsonElement photo : row.getAsJsonArray("photos")) {
                photos.add(absolute(photo.getAsString()));
            }
            shop.add("photos", photos);
        }
        return shop;
    }



    private static boolean inRegion(JsonObject row, String key, String code) {
        return code == null || code.isEmpty() || !row.has(key) || code.equals(text(row, key));
    }

    private static boolean hasItems(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() && o.getAsJsonArray(key).size() > 0;
    }

}
