/*
 * Sends help-question requests through ApiRequest; each body holds a data object, and the reply is
 * parsed into the class given. editHelp and updateHelp serialise the same EditHelpEntity with Gson
 * and differ only in endpoint. applyUpdateHelp sends only the question id, to the update-request
 * endpoint.
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.EditHelpEntity;
import net.dortalix.peace.entity.result.ApplyUpdateHelpResultEntity;
import net.dortalix.peace.entity.result.EditHelpResultEntity;

public class HelpApi {

	public void editHelp(EditHelpEntity editHelpEntity
			, ResponseCallback<EditHelpResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		// The field names of EditHelpEntity become the data keys; a null entity yields JSON null
		// as data.
		JsonElement dataJsonObj = new Gson().toJsonTree(editHelpEntity
				, new TypeToken<EditHelpEntity>(){}.getType());
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.publicHelpQuestionUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, EditHelpResultEntity.class, responseCallback);
	}
	
	/**
	 * question_id is an int and is sent as a JSON number inside data.
	 */
	public void applyUpdateHelp(int question_id, ResponseCallback<ApplyUpdateHelpResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		dataJsonObj.addProperty("question_id", question_id);
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.requestUpdateHelpQuestionUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, ApplyUpdateHelpResultEntity.class, responseCallback);
	}
	
	public void updateHelp(EditHelpEntity editHelpEntity
			, ResponseCallback<EditHelpResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonElement dataJsonObj = new Gson().toJsonTree(editHelpEntity
				, new TypeToken<EditHelpEntity>(){}.getType());
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.updateHelpQuestionUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, EditHelpResultEntity.class, responseCallback);
	}
	
}
