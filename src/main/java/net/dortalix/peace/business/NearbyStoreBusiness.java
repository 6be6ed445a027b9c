/*
 * Requests one page of nearby stores in a category. The body is {data:{category}, page:{page,
 * size}}, sent through ApiRequest. The parsed NearbyStoreListResultEntity or a failure comes back
 * on the listener.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.result.NearbyStoreListResultEntity;

public class NearbyStoreBusiness {

    public void fetchNearbyStores(int pageIndex, int pageSize, int category, ResponseCallback<NearbyStoreListResultEntity> listener) {
        JsonObject root = new JsonObject();
        
        JsonObject data = new JsonObject();
        data.addProperty("category", category);
        root.add("data", data);
        
        JsonObject page = new JsonObject();
        // pageIndex and pageSize are not checked, so zero or negative values reach the server
        // unchanged.
        page.addProperty("page", pageIndex);
        page.addProperty("size", pageSize);
        root.add("page", page);
        
        String url = ApiUrls.nearbyStoresUrl;
        new ApiRequest().send(HappyApp.getInstance(), url, root, NearbyStoreListResultEntity.class, listener);
    }
}
