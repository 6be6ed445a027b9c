// Stand-in server (see ApiServer): the in-memory store, tables of JSON rows named as the app's
// entities name their fields, seeded from standin/seed/<table>.json (a JSON array each). The server's
// threads and a test's own calls share it, so its members lock it.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    private final Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();
    private long lastId = 1000;

    /** A table's rows (seeded on first use), in insertion order. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            InputStream in = Store.class.getResourceAsStream("/standin/seed/" + name + ".json");
            if (in != null) {
                for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonArray()) {
                    rows.add(e.getAsJsonObject());
                }
            }
            tables.put(name, rows);
        }
        return rows;
    }

    /** The first row whose field {@code key} equals {@code value} (compared as text), or null. */
    public JsonObject find(String table, String key, Object value) {
        List<JsonObject> found = where(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The rows whose field {@code key} equals {@code value} (compared as text). */
    public synchronized List<JsonObject> where(String table, String key, Object value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            JsonElement e = row.get(key);
            if (e != null && !e.isJsonNull() && e.getAsString().equals(String.valueOf(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** A row's field as text; "" when it is missing or null. */
    static String text(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Adds a row, giving it a new number under {@code idKey}; returns the row. */
    public synchronized JsonObject insert(String table, String idKey, JsonObject row) {
        row.addProperty(idKey, ++lastId);
        table(table).add(row);
        return row;
    }

    /** A new session id for the user. */
    public synchronized String openSession(JsonObject user) {
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, user);
        return sid;
    }

    public synchronized JsonObject session(String sid) {
        return sessions.get(sid);
    }

    /**
     * Files a message for a user in the shape MessageBusiness.parseMessageType reads: a general one
     * (type comment, thumb_up or favorite: what another user did) or a system one (type system),
     * and pushes it to the device.
     */
    public JsonObject message(Object userId, String type, JsonObject structure) {
        JsonObject content = new JsonObject();
        content.addProperty("msg_type", "system".equals(type) ? "msg_type_system" : "msg_type_general");
        if (!"system".equals(type)) {
            structure.addProperty("type", type);
        }
        content.add("msg_structure", structure);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", String.valueOf(userId));
        row.addProperty("type", type);
        row.addProperty("msg_content", content.toString());
        insert("messages", "msg_id", row);
        MineEndpoints.push(row);
        return row;
    }
}
