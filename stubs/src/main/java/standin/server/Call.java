// Stand-in server (see ApiServer): one decoded request: its "data", "page" and "sid".
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class Call {
    public final ApiServer server;
    public final JsonObject request;
    public final JsonObject data;

    Call(ApiServer server, JsonObject request) {
        this.server = server;
        this.request = request;
        this.data = request.has("data") && request.get("data").isJsonObject()
                ? request.getAsJsonObject("data") : new JsonObject();
    }

    /** A string field of "data", or null. */
    public String str(String key) {
        JsonElement e = data.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A required string field: missing or empty fails with 3001. */
    public String need(String key) throws Fail {
        String value = str(key);
        if (value == null || value.trim().isEmpty()) {
            throw new Fail(3001, "缺少参数 " + key);
        }
        return value;
    }

    /** A number field of "data", or {@code otherwise}. */
    public long num(String key, long otherwise) {
        String value = str(key);
        try {
            return value == null || value.isEmpty() ? otherwise : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    int page() {
        JsonObject page = request.has("page") && request.get("page").isJsonObject() ? request.getAsJsonObject("page") : null;
        return page != null && page.has("page") ? Math.max(1, page.get("page").getAsInt()) : 1;
    }

    int size() {
        JsonObject page = request.has("page") && request.get("page").isJsonObject() ? request.getAsJsonObject("page") : null;
        return page != null && page.has("size") ? Math.max(1, page.get("size").getAsInt()) : 20;
    }

    /** The signed-in user whose session id the request carries, or null. */
    public JsonObject user() {
        JsonElement sid = request.get("sid");
        return sid == null || sid.isJsonNull() ? null : server.store.session(sid.getAsString());
    }

    /** The signed-in user; without one fails with 3100. */
    public JsonObject login() throws Fail {
        JsonObject user = user();
        if (user == null) {
            throw new Fail(3100, "请先登录");
        }
        return user;
    }
}
