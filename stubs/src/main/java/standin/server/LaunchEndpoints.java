// Stand-in server (see ApiServer): the launch endpoints — remote config (H5 address map and splash
// list), the cities in service, and the upgrade check.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dortalix.peace.common.ApiUrls;

final class LaunchEndpoints {

    static void register(final ApiServer server) {
        final Store store = server.store;
        // config rows {key, path} (a page of this server) or {key, value} (a label): the key is a
        // TypeCom.UrlType name; splash rows hold an image path and a window in days around now
        server.on(ApiUrls.configUrl, call -> {
            Map<String, Object> data = new HashMap<String, Object>();
            Map<String, String> config = new HashMap<String, String>();
            for (JsonObject row : store.table("config")) {
                config.put(row.get("key").getAsString(), row.has("value") ? row.get("value").getAsString()
                        : ApiServer.url(row.get("path").getAsString()));
            }
            List<Map<String, Object>> splash = new ArrayList<Map<String, Object>>();
            long day = 24L * 3600 * 1000;
            for (JsonObject row : store.table("splash")) {
                Map<String, Object> entry = new HashMap<String, Object>();
                entry.put("photo", ApiServer.url(row.get("photo").getAsString()));
                entry.put("start_date", System.currentTimeMillis() + row.get("from_day").getAsLong() * day);
                entry.put("end_date", System.currentTimeMillis() + row.get("to_day").getAsLong() * day);
                entry.put("duration", row.get("duration").getAsLong());
                splash.add(entry);
            }
            data.put("config", config);
            data.put("splash_screen", splash);
            return data;
        });
        server.on(ApiUrls.cityInServiceUrl, call -> store.table("cities"));
        // the newest version above the caller's; 5020 when there is none
        server.on(ApiUrls.checkUpgradeUrl, call -> {
            JsonObject newest = null;
            for (JsonObject row : store.table("upgrades")) {
                int code = row.get("version_code").getAsInt();
                if (code > call.num("version_code", 0) && (newest == null || code > newest.get("version_code").getAsInt())) {
                    newest = row;
                }
            }
            if (newest == null) {
                throw new Fail(5020, "已是最新版本");
            }
            JsonObject data = newest.deepCopy();
            data.addProperty("package_url", ApiServer.url(newest.get("package_url").getAsString()));
            return data;
        });
    }
}
