// Stand-in server (see ApiServer): the account endpoints — SMS codes (printed
// here, as no SMS is sent), logins by code, password and third-party id, binding a phone, merging
// accounts, setting and resetting a password, and the user's own profile and tags.
// Tables: users (keyed by phone; password as the app sends it, md5 hex), msg_codes {msg_sn, phone,
// msg_code, used}, third_parties {platform, third_party_id, user_id}, pending_binds {phone_user_id,
// third_party_user_id, password} (a verified phone that already had an account, until merged).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.dortalix.peace.common.ApiUrls;

import static standin.server.Store.text;

final class AccountEndpoints {

    /** A reply under 3000 that still carries data (2101: the phone already has an account). */
    static final class Answer extends Fail {
        final Object data;

        Answer(int code, String msg, Object data) {
            super(code, msg);
            this.data = data;
        }
    }

    private static final Random random = new Random();

    static void register(final ApiServer server) {
        final Store store = server.store;
        // a code per request, kept under a new msg_sn; printed, since no SMS is sent
        server.on(ApiUrls.requestMsgCodeUrl, call -> {
            String phone = phone(call);
            JsonObject row = new JsonObject();
            row.addProperty("msg_sn", UUID.randomUUID().toString());
            row.addProperty("phone", phone);
            row.addProperty("msg_code", String.format("%06d", random.nextInt(1000000)));
            row.addProperty("used", false);
            store.table("msg_codes").add(row);
            System.out.println("stand-in SMS to " + phone + ": 验证码 " + row.get("msg_code").getAsString());
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("msg_sn", row.get("msg_sn").getAsString());
            return data;
        });
        // a new phone registers on its first quick login
        server.on(ApiUrls.quickLoginUrl, call -> {
            String phone = phone(call);
            checkCode(store, call, phone);
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) {
                user = newUser(store, phone);
            }
            return login(store, user, "quick");
        });
        server.on(ApiUrls.passwordLoginUrl, call -> {
            JsonObject user = store.find("users", "phone", call.need("phone"));
            if (user == null) {
                throw new Fail(3004, "该手机号码尚未注册");
            }
            if (!call.need("password").equals(text(user, "password"))) {
                throw new Fail(3005, "手机号码或密码错误");
            }
            return login(store, user, "password");
        });
        // the platform's id names the account; a new one gets a user with the platform's profile
        server.on(ApiUrls.thirdPartyLoginUrl, call -> {
            String platform = platform(call.str("platform"));
            String id = call.need("third_party_id");
            JsonObject user = null;
            for (JsonObject bound : store.where("third_parties", "third_party_id", id)) {
                if (platform.equals(text(bound, "platform"))) {
                    user = store.find("users", "user_id", bound.get("user_id").getAsString());
                }
            }
            if (user == null) {
                user = newUser(store, "");
                user.addProperty("nickname", call.str("nickname") == null ? "" : call.str("nickname"));
                user.addProperty("avatar", call.str("avatar") == null ? "" : call.str("avatar"));
                user.addProperty("gender", gender(call.str("gender")));
                JsonObject bound = new JsonObject();
                bound.addProperty("platform", platform);
                bound.addProperty("third_party_id", id);
                bound.add("user_id", user.get("user_id"));
                store.table("third_parties").add(bound);
            }
            return login(store, user, platform);
        });
        // the signed-in (third-party) user binds a phone and a password; a phone with an account
        // of its own answers 2101 with both ids, and the choice goes to combinUserUrl
        server.on(ApiUrls.bindPhoneUrl, call -> {
            JsonObject user = call.login();
            String phone = phone(call);
            String password = call.need("password");
            checkCode(store, call, phone);
            JsonObject owner = store.find("users", "phone", phone);
            if (owner != null && owner != user) {
                JsonObject pending = new JsonObject();
                pending.add("phone_user_id", owner.get("user_id"));
                pending.add("third_party_user_id", user.get("user_id"));
                pending.addProperty("password", password);
                store.table("pending_binds").add(pending);
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("phone_user_id", owner.get("user_id").getAsInt());
                data.put("third_party_user_id", user.get("user_id").getAsInt());
                throw new Answer(2101, "该手机号码已经注册过帐号", data);
            }
            user.addProperty("phone", phone);
            user.addProperty("password", password);
            return login(store, user, "quick");
        });
        // "phone" keeps the phone's account, "third_party" the signed-in one; the kept account takes
        // the phone, the new password and the platform bindings, the other one goes
        server.on(ApiUrls.combinUserUrl, call -> {
            JsonObject user = call.login();
            String type = call.need("type");
            JsonObject pending = null;
            for (JsonObject row : store.where("pending_binds", "third_party_user_id", text(user, "user_id"))) {
                if (text(row, "phone_user_id").equals(call.str("phone_user_id"))
                        && text(row, "third_party_user_id").equals(call.str("third_party_user_id"))) {
                    pending = row;
                }
            }
            JsonObject phoneUser = pending == null ? null : store.find("users", "user_id", text(pending, "phone_user_id"));
            if (phoneUser == null || !("phone".equals(type) || "third_party".equals(type))) {
                throw new Fail(3010, "帐号合并请求无效，请重新绑定");
            }
            store.table("pending_binds").remove(pending);
            JsonObject kept = "phone".equals(type) ? phoneUser : user;
            JsonObject gone = kept == user ? phoneUser : user;
            kept.addProperty("phone", text(phoneUser, "phone"));
            kept.addProperty("password", text(pending, "password"));
            for (JsonObject bound : store.where("third_parties", "user_id", text(gone, "user_id"))) {
                bound.add("user_id", kept.get("user_id"));
            }
            store.table("users").remove(gone);
            return login(store, kept, "quick");
        });
        server.on(ApiUrls.setPasswordUrl, call -> {
            call.login().addProperty("password", call.need("password"));
            return new HashMap<String, Object>();
        });
        server.on(ApiUrls.resetPasswordUrl, call -> {
            String phone = phone(call);
            JsonObject user = store.find("users", "phone", phone);
            if (user == null) {
                throw new Fail(3004, "该手机号码尚未注册");
            }
            String password = call.need("password");
            checkCode(store, call, phone);
            user.addProperty("password", password);
            return new HashMap<String, Object>();
        });
        server.on(ApiUrls.editProfileUrl, call -> {
            JsonObject user = call.login();
            String gender = call.need("gender").toUpperCase();
            if (!"M".equals(gender) && !"F".equals(gender)) {
                throw new Fail(3007, "请设置个人性别");
            }
            String birthday = call.str("birthday");
            int age = 0;
            if (birthday != null && !birthday.isEmpty()) {
                Calendar born = Calendar.getInstance();
                try {
                    String[] ymd = birthday.split("-");
                    born.clear();
                    born.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
                } catch (RuntimeException e) {
                    throw new Fail(3008, "生日设置有误");
                }
                Calendar now = Calendar.getInstance();
                if (born.after(now)) {
                    throw new Fail(3008, "生日设置有误");
                }
                age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR)
                        - (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR) ? 1 : 0);
            }
            user.addProperty("avatar", call.need("avatar"));
            user.addProperty("nickname", call.need("nickname"));
            user.addProperty("gender", gender);
            user.addProperty("birthday", birthday == null ? "" : birthday);
            user.addProperty("age", age);
            return userInfoReply(user);
        });
        server.on(ApiUrls.editTagsUrl, call -> {
            JsonObject user = call.login();
            JsonElement tags = call.data.get("tags");
            if (tags == null || !tags.isJsonArray() || tags.getAsJsonArray().size() == 0
                    || tags.getAsJsonArray().size() > 3) {
                throw new Fail(3009, "请选择1到3个标签");
            }
            user.add("tags", tags.deepCopy());
            return userInfoReply(user);
        });
    }

    private static String phone(Call call) throws Fail {
        String phone = call.need("phone").trim();
        if (!phone.matches("1[3-9]\\d{9}")) {
            throw new Fail(3002, "输入的手机号码有误");
        }
        return phone;
    }

    /** The code issued to the phone under msg_sn, unused: it is used up by this check. */
    private static void checkCode(Store store, Call call, String phone) throws Fail {
        JsonObject row = store.find("msg_codes", "msg_sn", call.need("msg_sn"));
        if (row == null || row.get("used").getAsBoolean() || !phone.equals(text(row, "phone"))
                || !call.need("msg_code").equals(text(row, "msg_code"))) {
            throw new Fail(3003, "验证码错误或已失效");
        }
        row.addProperty("used", true);
    }

    private static JsonObject newUser(Store store, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("phone", phone);
        user.addProperty("password", "");
        user.addProperty("nickname", "");
        user.addProperty("avatar", "");
        user.addProperty("gender", "");
        user.addProperty("birthday", "");
        user.addProperty("age", 0);
        user.addProperty("is_daren", "N");
        user.addProperty("is_artisan", "N");
        user.addProperty("artisan_title", "");
        user.add("tags", new JsonArray());
        return store.insert("users", "user_id", user);
    }

    /** A new session for the user, with its login info and user info. */
    private static Map<String, Object> login(Store store, JsonObject user, String loginType) {
        JsonObject info = new JsonObject();
        String phone = text(user, "phone");
        info.addProperty("phone", phone);
        info.addProperty("is_pwd_exist", text(user, "password").isEmpty() ? "N" : "Y");
        info.addProperty("is_bind_phone", phone.isEmpty() ? "N" : "Y");
        String any = "N";
        for (String platform : new String[] {"qq", "weixin", "weibo"}) {
            String bound = "N";
            for (JsonObject row : store.where("third_parties", "user_id", text(user, "user_id"))) {
                if (platform.equals(text(row, "platform"))) {
                    bound = any = "Y";
                }
            }
            info.addProperty("is_bind_" + platform, bound);
        }
        info.addProperty("is_bind_third_party", any);
        info.addProperty("login_type", loginType);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("sid", store.openSession(user));
        data.put("login_info", info);
        data.put("user_info", MineEndpoints.userInfo(user));
        return data;
    }


    private static Map<String, Object> userInfoReply(JsonObject user) {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("user_info", MineEndpoints.userInfo(user));
        return data;
    }

    private static String platform(String platform) throws Fail {
        if (!"weixin".equals(platform) && !"qq".equals(platform) && !"weibo".equals(platform)) {
            throw new Fail(3006, "不支持的第三方平台");
        }
        return platform;
    }

    /** M or F from the platform's gender (WeChat 1/2, others 男/女 or m/f); "" when unknown. */
    private static String gender(String gender) {
        if ("1".equals(gender) || "男".equals(gender) || "m".equalsIgnoreCase(gender)) {
            return "M";
        }
        if ("2".equals(gender) || "女".equals(gender) || "f".equalsIgnoreCase(gender)) {
            return "F";
        }
        return "";
    }

}
