/*
 * Posts a request to add a user-defined tag. The arguments go into a data object as tag_name,
 * work_type and work_category, wrapped as {"data": ...}, and ApiRequest sends it to
 * ApiUrls.addUserTagUrl with the application instance as context. The caller's callback receives
 * the parsed AddUserDefineTagResultEntity or a StateException.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.result.AddUserDefineTagResultEntity;

public class UserTagApi {

    public void addUserDefineTag(String tagName, String workType, int workCategory, ResponseCallback<AddUserDefineTagResultEntity> callback) {
        JsonObject request = new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("tag_name", tagName);
        data.addProperty("work_type", workType);
        data.addProperty("work_category", workCategory);
        request.add("data", data);

        String api = ApiUrls.addUserTagUrl;

        new ApiRequest().send(HappyApp.getInstance(), api, request, AddUserDefineTagResultEntity.class, callback);
    }
}
