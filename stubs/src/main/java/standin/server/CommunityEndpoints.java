// Stand-in server (see ApiServer): the endpoints of questions and diaries.
// questions rows {question_id, user_id, category, subject, message, photos[], topic_id, create_at};
// diaries rows {diary_id, user_id, message, photos[], is_open, topic_id, create_at}. Lists are newest
// first; a diary not shared (is_open N) is seen by its owner alone; only the owner edits or deletes.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.sohu.cyan.android.sdk.api.CyanSdk;

import net.dortalix.peace.common.ApiUrls;

final class CommunityEndpoints {

    private static final String[] CATEGORIES = {"hair", "nail", "beauty", "other"};
    private static final String[] CATEGORY_NAMES = {"美发", "美甲", "美容", "其他"};
    private static final int[] CATEGORY_COLORS = {0xff8b9ce9, 0xffe98bb4, 0xfff0a35e, 0xff9e9e9e};

    static void register(final ApiServer server) {
        final Store store = server.store;

        // data.category: one of CATEGORIES, or empty for all
        server.on(ApiUrls.communityQuestionsUrl, call -> {
            String category = call.str("category");
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject q : newestFirst(store.table("questions"))) {
                if (category == null || category.isEmpty() || category.equals(q.get("category").getAsString())) {
                    rows.add(questionRow(store, q));
                }
            }
            return Reply.page(call, rows, null);
        });
        server.on(ApiUrls.bridgeQuestionUrl, call -> {
            JsonObject q = question(call);
            return detail(call, q, q.get("subject").getAsString(), q.get("subject").getAsString());
        });
        server.on(ApiUrls.publicHelpQuestionUrl, call -> create(call, "questions", "question_id", CommunityEndpoints::writeQuestion));
        server.on(ApiUrls.requestUpdateHelpQuestionUrl, call -> {
            JsonObject q = own(call, question(call), "只能修改自己的问答");
            JsonObject data = new JsonObject();
            data.add("category", q.get("category"));
            data.add("subject", q.get("subject"));
            data.add("message", q.get("message"));
            data.add("photos", urls(q));
            return data;
        });
        server.on(ApiUrls.updateHelpQuestionUrl, call -> {
            JsonObject q = own(call, question(call), "只能修改自己的问答");
            writeQuestion(call, q);
            return null;
        });

        // the community's shared diaries
        server.on(ApiUrls.diaryListUrl, call -> {
            JsonObject me = call.user();
            List<JsonObject> rows = new ArrayList<JsonObject>();
            for (JsonObject d : newestFirst(store.table("diaries"))) {
                if ("Y".equals(d.get("is_open").getAsString())) {
                    rows.add(diaryRow(store, d, me));
                }
            }
            return Reply.page(call, rows, null);
        });
        server.on(ApiUrls.diaryDetailUrl, call -> {
            JsonObject d = diary(call);
            if (!"Y".equals(d.get("is_open").getAsString()) && !isOwner(call.user(), d)) {
                throw new Fail(3104, "该日记未公开");
            }
            String id = d.get("diary_id").getAsString();
            JsonObject user = store.find("users", "user_id", d.get("user_id").getAsString());
            JsonObject data = detail(call, d, (user == null ? "" : user.get("nickname").getAsString()) + "的日记", d.get("message").getAsString());
            JsonObject me = call.user();
            data.addProperty("is_thumbs_up", me != null && praised(store, me, id) ? "Y" : "N");
            return data;
        });
        server.on(ApiUrls.publicDiaryUrl, call -> create(call, "diaries", "diary_id", CommunityEndpoints::writeDiary));
        server.on(ApiUrls.requestUpdateDiaryUrl, call -> {
            JsonObject d = own(call, diary(call), "只能修改自己的日记");
            JsonObject data = new JsonObject();
            data.add("message", d.get("message"));
            data.add("photos", urls(d));
            data.add("is_open", d.get("is_open"));
            return data;
        });
        server.on(ApiUrls.updateDiaryUrl, call -> {
            JsonObject d = own(call, diary(call), "只能修改自己的日记");
            writeDiary(call, d);
            JsonObject data = new JsonObject();
            data.add("diary_id", d.get("diary_id"));
            return data;
        });
        server.on(ApiUrls.deleteDiaryUrl, call -> {
            JsonObject d = own(call, diary(call), "只能删除自己的日记");
            store.table("diaries").remove(d);
            return null;
        });
    }

    private interface Writer {
        void write(Call call, JsonObject row) throws Fail;
    }

    /** A new row of the signed-in user's, filled from the call (which may refuse it), with its comment topic; answers its id. */
    private static JsonObject create(Call call, String table, String idKey, Writer writer) throws Fail {
        JsonObject row = new JsonObject();
        row.add("user_id", call.login().get("user_id"));
        writer.write(call, row);
        call.server.store.insert(table, idKey, row);
        row.addProperty("topic_id", 70000 + row.get(idKey).getAsLong());
        row.addProperty("create_at", now());
        JsonObject data = new JsonObject();
        data.add(idKey, row.get(idKey));
        return data;
    }

    private static JsonObject question(Call call) throws Fail {
        JsonObject q = call.server.store.find("questions", "question_id", call.num("question_id", 0));
        if (q == null) {
            throw new Fail(3102, "问答不存在");
        }
        return q;
    }

    private static JsonObject diary(Call call) throws Fail {
        JsonObject d = call.server.store.find("diaries", "diary_id", call.num("diary_id", 0));
        if (d == null) {
            throw new Fail(3102, "日记不存在");
        }
        return d;
    }

    /** The row if the signed-in user owns it; 3100 without a login, 3103 for another's row. */
    private static JsonObject own(Call call, JsonObject row, String refused) throws Fail {
        if (!isOwner(call.login(), row)) {
            throw new Fail(3103, refused);
        }
        return row;
    }

    private static boolean isOwner(JsonObject user, JsonObject row) {
        return user != null && user.get("user_id").getAsString().equals(row.get("user_id").getAsString());
    }

    private static void writeQuestion(Call call, JsonObject q) throws Fail {
        String category = call.need("category");
        if (index(category) < 0) {
            throw new Fail(3105, "问题分类不对");
        }
        String subject = call.need("subject");
        String message = call.need("message");
        q.addProperty("category", category);
        q.addProperty("subject", subject);
        q.addProperty("message", message);
        q.add("photos", photos(call));
    }

    private static void writeDiary(Call call, JsonObject d) throws Fail {
        d.addProperty("message", call.need("message"));
        d.add("photos", photos(call));
        d.addProperty("is_open", "N".equals(call.str("is_open")) ? "N" : "Y");
    }

    /** The img_url of each sent PhotoInfoEntity. */
    private static JsonArray photos(Call call) {
        JsonArray out = new JsonArray();
        JsonElement sent = call.data.get("photos");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement p : sent.getAsJsonArray()) {
                if (p.isJsonObject() && p.getAsJsonObject().has("img_url")) {
                    out.add(p.getAsJsonObject().get("img_url"));
                }
            }
        }
        return out;
    }

    /** A row's photos as absolute addresses (seeded ones are server paths). */
    private static JsonArray urls(JsonObject row) {
        JsonArray out = new JsonArray();
        if (row.has("photos")) {
            for (JsonElement p : row.getAsJsonArray("photos")) {
                out.add(ApiServer.absolute(p.getAsString()));
            }
        }
        return out;
    }

    /** The poster as UserInfoEntity reads it (no password or phone). */
    private static JsonObject userInfo(Store store, JsonObject row) {
        JsonObject user = store.find("users", "user_id", row.get("user_id").getAsString());
        if (user == null) {
            return null;
        }
        JsonObject info = user.deepCopy();
        info.remove("password");
        info.remove("phone");
        if (info.has("avatar")) {
            info.addProperty("avatar", ApiServer.absolute(info.get("avatar").getAsString()));
        }
        return info;
    }

    private static JsonObject questionRow(Store store, JsonObject q) {
        JsonObject row = new JsonObject();
        row.add("question_id", q.get("question_id"));
        row.add("topic_id", q.get("topic_id"));
        row.add("user_info", userInfo(store, q));
        row.add("subject", q.get("subject"));
        row.add("message", q.get("message"));
        JsonArray photos = urls(q);
        if (photos.size() > 0) {
            row.add("cover_image", photos.get(0));
        }
        row.add("create_at", q.get("create_at"));
        row.addProperty("comment_number", comments(q));
        int i = Math.max(0, index(q.get("category").getAsString()));
        row.addProperty("icon", CATEGORY_NAMES[i]);
        row.addProperty("icon_bg_color", CATEGORY_COLORS[i]);
        return row;
    }

    private static JsonObject diaryRow(Store store, JsonObject d, JsonObject me) {
        String id = d.get("diary_id").getAsString();
        JsonObject row = new JsonObject();
        row.add("diary_id", d.get("diary_id"));
        row.add("topic_id", d.get("topic_id"));
        row.add("user_info", userInfo(store, d));
        row.add("message", d.get("message"));
        row.add("photos", urls(d));
        row.add("create_at", d.get("create_at"));
        row.addProperty("star_number", store.where("praises", "id", id).stream()
                .filter(p -> "4".equals(p.get("type").getAsString())).count());
        row.addProperty("is_thumbs_up", me != null && praised(store, me, id) ? "Y" : "N");
        row.addProperty("comment_number", comments(d));
        return row;
    }

    /** Whether the user praised diary {@code id} (praises rows {user_id, type, id}; type 4 = diary). */
    private static boolean praised(Store store, JsonObject me, String id) {
        for (JsonObject p : store.where("praises", "user_id", me.get("user_id").getAsString())) {
            if ("4".equals(p.get("type").getAsString()) && id.equals(p.get("id").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The comments kept under a row's comment topic (what communityInfoUrl counts too). */
    private static int comments(JsonObject row) {
        return CyanSdk.getInstance(null).getComments(row.get("topic_id").getAsLong()).size();
    }

    /** The detail page: its H5 address (a page titled {@code title}), comment topic, owner flag and share text. */
    private static JsonObject detail(Call call, JsonObject row, String title, String text) {
        String url = ApiServer.page(title);
        JsonObject data = new JsonObject();
        data.addProperty("open_url", url);
        data.add("topic_id", row.get("topic_id"));
        data.addProperty("is_view_self", isOwner(call.user(), row) ? "Y" : "N");
        JsonObject share = new JsonObject();
        share.addProperty("share_title", text);
        share.addProperty("share_ui_title", row.has("question_id") ? "分享问答" : "分享日记");
        share.addProperty("share_content", text);
        JsonArray photos = urls(row);
        if (photos.size() > 0) {
            share.add("share_image", photos.get(0));
        }
        share.addProperty("share_url", url);
        data.add("share_info", share);
        return data;
    }

    private static int index(String category) {
        for (int i = 0; i < CATEGORIES.length; i++) {
            if (CATEGORIES[i].equals(category)) {
                return i;
            }
        }
        return -1;
    }

    /** By create_at, newest first; rows of the same second newest-added first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> out = new ArrayList<JsonObject>(rows);
        java.util.Collections.reverse(out);
        out.sort((a, b) -> b.get("create_at").getAsString().compareTo(a.get("create_at").getAsString()));
        return out;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
