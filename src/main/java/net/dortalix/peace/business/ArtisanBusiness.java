/*
 * Sends the artisan join, update-request and update calls to the server. Each method builds a JSON
 * body whose only member is "data", picks a URL from ApiUrls and hands the body, the result class
 * and the caller's callback to a new ApiRequest, with the application instance as context. Results
 * reach the caller only through that callback.
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.JoinArtistEntity;
import net.dortalix.peace.entity.result.ApplyUpdateArtisanInfoResultEntity;
import net.dortalix.peace.entity.result.JoinArtistResultEntity;

public class ArtisanBusiness {

	/**
	 * 加入工匠
	 */
	public void joinArtist(JoinArtistEntity entity, ResponseCallback<JoinArtistResultEntity> callback) {
		JsonObject param = new JsonObject();
		Gson gson = new Gson();
		// Gson turns the entity's fields into a JSON tree placed under "data"; updateArtisanInfo
		// sends the same shape to a different URL.
		param.add("data", gson.toJsonTree(entity, new TypeToken<JoinArtistEntity>() {
		}.getType()));

		String url = ApiUrls.joinArtisanUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, JoinArtistResultEntity.class, callback);
	}

	/**
	 * 申请更新工匠信息
	 */
	public void applyUpdateArtisanInfo(ResponseCallback<ApplyUpdateArtisanInfoResultEntity> callback) {
		JsonObject param = new JsonObject();
		// No fields are sent, but the body still carries an empty "data" object, matching the
		// shape of the other requests here.
		JsonObject data = new JsonObject();
		param.add("data", data);

		String url = ApiUrls.requestUpdateArtisanUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, ApplyUpdateArtisanInfoResultEntity.class, callback);
	}

	/**
	 * 更新工匠信息
	 */
	public void updateArtisanInfo(JoinArtistEntity entity, ResponseCallback<JoinArtistResultEntity> callback) {
		JsonObject param = new JsonObject();
		Gson gson = new Gson();
		param.add("data", gson.toJsonTree(entity, new TypeToken<JoinArtistEntity>() {
		}.getType()));

		String url = ApiUrls.updateArtisanUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, JoinArtistResultEntity.class, callback);
	}

}
