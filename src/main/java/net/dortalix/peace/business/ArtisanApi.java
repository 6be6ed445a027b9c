/*
 * Builds artisan requests for ApiRequest: each method wraps its fields in a data object and sends
 * it to a fixed ApiUrls endpoint, together with the reply class the callback expects. ApiRequest
 * adds id, client and sid, so these methods fill in only the data part. Each call uses a new
 * ApiRequest and drops the returned handle, so results arrive only through the callback.
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.ClaimArtisanEntity;
import net.dortalix.peace.entity.result.ClaimArtisanResultEntity;
import net.dortalix.peace.entity.result.GetArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.SearchArtistResultEntity;

public class ArtisanApi {

	/**
	 * Filters one store's artisans by keyword; a null artistName is sent by addProperty as JSON
	 * null rather than omitted.
	 */
	public void searchArtist(long storeId, String artistName
			, ResponseCallback<SearchArtistResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject requestJsonObj = new JsonObject();
		requestJsonObj.addProperty("store_id", storeId);
		requestJsonObj.addProperty("artisan_keyword", artistName);
		requestEntity.add("data", requestJsonObj);
		String urlApi = ApiUrls.searchArtisanUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, SearchArtistResultEntity.class, responseCallback);
	}
	
	/**
	 * Same body as searchArtist minus the keyword, with the same reply type, but sent to the
	 * claimable-artisans endpoint.
	 */
	public void listArtistsByStore(long storeId
			, ResponseCallback<SearchArtistResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject requestJsonObj = new JsonObject();
		requestJsonObj.addProperty("store_id", storeId);
		requestEntity.add("data", requestJsonObj);
		String urlApi = ApiUrls.canClaimArtisansUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, SearchArtistResultEntity.class, responseCallback);
	}
	
	/**
	 * The lookup key is user_id, sent as a JSON number.
	 */
	public void getArtisanInfo(long user_id
			, ResponseCallback<GetArtisanInfoResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject requestJsonObj = new JsonObject();
		requestJsonObj.addProperty("user_id", user_id);
		requestEntity.add("data", requestJsonObj);
		String urlApi = ApiUrls.artisanInfoUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, GetArtisanInfoResultEntity.class, responseCallback);
	}
	
	public void claimArtisan(ClaimArtisanEntity claimArtisanEntity
			, ResponseCallback<ClaimArtisanResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		// Gson serialises the whole ClaimArtisanEntity as the data object, so that class's field
		// names become the JSON keys.
		JsonElement requestJsonObj = new Gson().toJsonTree(claimArtisanEntity
				, new TypeToken<ClaimArtisanEntity>(){}.getType());
		requestEntity.add("data", requestJsonObj);
		String urlApi = ApiUrls.claimArtisanUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, ClaimArtisanResultEntity.class, responseCallback);
	}
	
}
