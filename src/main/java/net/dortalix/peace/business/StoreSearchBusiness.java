/*
 * Sends a store search. The whole SearchStoreEntity is serialized by Gson as the data member and
 * posted through ApiRequest, and the SearchStoreResultEntity reply goes to the listener.
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.SearchStoreEntity;
import net.dortalix.peace.entity.result.SearchStoreResultEntity;

public class StoreSearchBusiness {

    public void searchStores(SearchStoreEntity entity, ResponseCallback<SearchStoreResultEntity> listener) {
        JsonObject root = new JsonObject();
        
        // By default Gson leaves out null fields, so filters that are not set are omitted from the
        // request instead of being sent as null.
        JsonElement parameter = new Gson().toJsonTree(entity, new TypeToken<SearchStoreEntity>(){}.getType());
        root.add("data", parameter);
        
        String url = ApiUrls.searchStoresUrl;
        new ApiRequest().send(HappyApp.getInstance(), url, root, SearchStoreResultEntity.class, listener);
    }
}
