/*
 * Builds the works requests: detail, tags, paged lists, publishing, editing and deletion. Each
 * method puts its fields in a data object, adds a page object with page and size for list calls,
 * and passes the body to a new ApiRequest with the expected reply class. Results therefore arrive
 * only through the callback. Publishing has two forms: editWorks builds data field by field, while
 * submitEditWorks serialises an EditWorksDataEntity with Gson; both post to the same endpoint.
 */
package net.dortalix.peace.business;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.EditWorksDataEntity;
import net.dortalix.peace.entity.PhotoInfoEntity;
import net.dortalix.peace.entity.result.ApplyEditWorksResultEntity;
import net.dortalix.peace.entity.result.ApplyUpdateWorksResultEntity;
import net.dortalix.peace.entity.result.EditWorksResultEntity;
import net.dortalix.peace.entity.result.FavorWorksListResultEntity;
import net.dortalix.peace.entity.result.NewsListResultEntity;
import net.dortalix.peace.entity.result.PicListResultEntity;
import net.dortalix.peace.entity.result.WorkDetailResultEntity;
import net.dortalix.peace.entity.result.WorksListResultEntity;
import net.dortalix.peace.entity.result.WorksTagListResultEntity;

public class WorksApi {

	/**
	 * work_id is sent as a JSON number inside data.
	 */
	public void getWorkDetail(int workId, ResponseCallback<WorkDetailResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		dataJsonObj.addProperty("work_id", workId);
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.worksDetailUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, WorkDetailResultEntity.class, responseCallback);
	}
	
	/**
	 * 获取作品标签
	 * @param category
	 * @param responseCallback
	 */
	public void getWorksTagList(int category, ResponseCallback<WorksTagListResultEntity> responseCallback){
		// type is fixed to works here, so only category changes which tags are requested.
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		dataJsonObj.addProperty("type", "works");
		dataJsonObj.addProperty("category", category);
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.tagsUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, WorksTagListResultEntity.class, responseCallback);
	}
	
	public void getWorksList(int pageIndex, int pageSize
			, int category, String search_city, String city_code, long tagId
			, ResponseCallback<WorksListResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		dataJsonObj.addProperty("category", category);
		// All four filters are always sent: null strings become JSON null rather than being left
		// out, and tagId is sent even when it is zero.
		dataJsonObj.addProperty("tag", tagId);
		dataJsonObj.addProperty("city_user_in", search_city);
		dataJsonObj.addProperty("city_code", city_code);
		requestEntity.add("data", dataJsonObj);
		// Paging sits beside data rather than inside it, giving a body of the form {data:{...},
		// page:{page, size}}.
		JsonObject pageJsonObj = new JsonObject();
		pageJsonObj.addProperty("page", pageIndex);
		pageJsonObj.addProperty("size", pageSize);
		requestEntity.add("page", pageJsonObj);
		String urlApi = ApiUrls.worksUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, WorksListResultEntity.class, responseCallback);
	}
	
	/**
	 * data is an empty object, so the request carries only the fields that ApiRequest adds.
	 */
	public void applyEditWorks(ResponseCallback<ApplyEditWorksResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.applyUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, ApplyEditWorksResultEntity.class, responseCallback);
	}
	
	public void editWorks(String work_type, int workCategory, String workTitle, String workContent
			, List<PhotoInfoEntity> photoInfos, List<Integer> workTags, List<Integer> noFixTags
			, ResponseCallback<EditWorksResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		dataJsonObj.addProperty("work_type", work_type);
		// work_category is omitted for zero or negative values; for example, 0 sends no such key
		// at all.
		if(workCategory > 0){
			dataJsonObj.addProperty("work_category", workCategory);
		}
		dataJsonObj.addProperty("subject", workTitle);
		dataJsonObj.addProperty("message", workContent);
		// photos is always sent, as an empty array when the list is null or empty; null entries
		// are skipped, and each kept photo is reduced to url, name and size.
		JsonArray photoInfoArr = new JsonArray();
		if(photoInfos != null && photoInfos.size() > 0){
			for(PhotoInfoEntity p : photoInfos){
				if(p != null){
					JsonObject photoInfoJsonObj = new JsonObject();
					photoInfoJsonObj.addProperty("img_url", p.getImg_url());
					photoInfoJsonObj.addProperty("img_name", p.getImg_name());
					photoInfoJsonObj.addProperty("img_size", p.getImg_size());
					photoInfoArr.add(photoInfoJsonObj);
				}
			}
		}
		dataJsonObj.add("photos", photoInfoArr);
		// fix_tags is added only when the list has entries; otherwise the key is absent.
		if(workTags.size() > 0){
			dataJsonObj.add("fix_tags", new Gson().toJsonTree(workTags
					, new TypeToken<List<Integer>>(){}.getType()));
		}
		// no_fix_tags is omitted when the list is null or empty.
		if(noFixTags != null && noFixTags.size() > 0){
			dataJsonObj.add("no_fix_tags", new Gson().toJsonTree(noFixTags
					, new TypeToken<List<Integer>>(){}.getType()));
		}
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.publicWorkUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, EditWorksResultEntity.class, responseCallback);
	}
	
	/**
	 * Uses the same endpoint and reply type as editWorks, but the data is the serialised
	 * EditWorksDataEntity, so its field names decide the keys.
	 */
	public void submitEditWorks(EditWorksDataEntity editWorksDataEntity
			, ResponseCallback<EditWorksResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonElement dataJsonObj = new Gson().toJsonTree(editWorksDataEntity
				, new TypeToken<EditWorksDataEntity>(){}.getType());
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.publicWorkUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, EditWorksResultEntity.class, responseCallback);
	}
	
	public void getFavorWorksList(int pageIndex, int pageSize
			, ResponseCallback<FavorWorksListResultEntity> responseCallback){
		// The favourite works, picture and news lists share this shape: an empty data object plus
		// a page object, differing only in endpoint and reply class.
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		requestEntity.add("data", dataJsonObj);
		JsonObject pageJsonObj = new JsonObject();
		pageJsonObj.addProperty("page", pageIndex);
        pageJsonObj.addProperty("size", pageSize);
        requestEntity.add("page", pageJsonObj);
		String urlApi = ApiUrls.favoriteWorksListUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, FavorWorksListResultEntity.class, responseCallback);
	}
	
	public void getPicList(int pageIndex, int pageSize
			, ResponseCallback<PicListResultEntity> responseCallback){
		// Same body as getFavorWorksList, sent to the discovery favourites endpoint and parsed as
		// PicListResultEntity.
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		requestEntity.add("data", dataJsonObj);
		JsonObject pageJsonObj = new JsonObject();
		pageJsonObj.addProperty("page", pageIndex);
        pageJsonObj.addProperty("size", pageSize);
        requestEntity.add("page", pageJsonObj);
		String urlApi = ApiUrls.favoriteDiscoveryListUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, PicListResultEntity.class, responseCallback);
	}
	
	public void getNewsList(int pageIndex, int pageSize
			, ResponseCallback<NewsListResultEntity> responseCallback){
		// Same body again, sent to the information favourites endpoint and parsed as
		// NewsListResultEntity.
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		requestEntity.add("data", dataJsonObj);
		JsonObject pageJsonObj = new JsonObject();
		pageJsonObj.addProperty("page", pageIndex);
        pageJsonObj.addProperty("size", pageSize);
        requestEntity.add("page", pageJsonObj);
		String urlApi = ApiUrls.favoriteInformationListUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, NewsListResultEntity.class, responseCallback);
	}
	
	/**
	 * Sends only work_id, to the update-request endpoint.
	 */
	public void applyUpdateWorks(int work_id, ResponseCallback<ApplyUpdateWorksResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		dataJsonObj.addProperty("work_id", work_id);
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.requestUpdateWorkUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, ApplyUpdateWorksResultEntity.class, responseCallback);
	}
	
	/**
	 * Serialises the same entity type as submitEditWorks but posts it to the update endpoint.
	 */
	public void updateWorks(EditWorksDataEntity editWorksDataEntity
			, ResponseCallback<EditWorksResultEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonElement dataJsonObj = new Gson().toJsonTree(editWorksDataEntity
				, new TypeToken<EditWorksDataEntity>(){}.getType());
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.updateWorkUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, EditWorksResultEntity.class, responseCallback);
	}
	
	/**
	 * Posts work_id to the delete endpoint and parses the reply only as BaseReplyEntity, whose
	 * state code ApiRequest has already checked before onSuccess runs.
	 */
	public void workAction(int work_id
			, ResponseCallback<BaseReplyEntity> responseCallback){
		JsonObject requestEntity = new JsonObject();
		JsonObject dataJsonObj = new JsonObject();
		dataJsonObj.addProperty("work_id", work_id);
		requestEntity.add("data", dataJsonObj);
		String urlApi = ApiUrls.deleteWorkUrl;
		ApiRequest cr = new ApiRequest();
		cr.send(HappyApp.getInstance(), urlApi, requestEntity, BaseReplyEntity.class, responseCallback);
	}
	
}
