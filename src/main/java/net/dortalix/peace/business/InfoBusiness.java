/*
 * Fetches an information detail and the home recommendation list, and loads the serviced cities
 * into CityManager. The two fetches pass the caller's callback directly to ApiRequest.
 * loadCityList instead uses its own callback and only stores the result, so a caller learns
 * nothing from it.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.CityEntity;
import net.dortalix.peace.entity.result.CityServiceListResultEntity;
import net.dortalix.peace.entity.result.InfoDetailResultEntity;
import net.dortalix.peace.entity.result.RecommendListResultEntity;
import net.dortalix.peace.manager.CityManager;

public class InfoBusiness {

	/**
	 * 获取某条资讯的详情
	 */
	public void getInfoDetail(int informationId, final ResponseCallback<InfoDetailResultEntity> response){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("information_id", informationId);
		param.add("data", data);

		String url = ApiUrls.bridgeInformationUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, InfoDetailResultEntity.class, response);
	}

	/**
	 * 获取推荐列表
	 */
	public void getRecommendList(int page, String cityCode, final ResponseCallback<RecommendListResultEntity> response){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("city_code", cityCode);
		param.add("data", data);

		// Paging sits in a top-level "page" object beside "data", and the page size is fixed at
		// 20.
		JsonObject filter = new JsonObject();
		filter.addProperty("page", page);
		filter.addProperty("size", 20);
		param.add("page", filter);

		String url = ApiUrls.homepageRecommendUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, RecommendListResultEntity.class, response);
	}


	/**
	 * 获取城市列表
	 */
	public void loadCityList(){
		String url = ApiUrls.cityInServiceUrl;

		ApiRequest request = new ApiRequest();
		// No body is sent for this request, unlike every other call here, which wraps its fields
		// in "data".
		request.send(HappyApp.getInstance(), url, null, CityServiceListResultEntity.class, new ResponseCallback<CityServiceListResultEntity>() {
			@Override
			public void onSuccess(CityServiceListResultEntity result) {
				// Each server city becomes a CityEntity with city_code as code and name as value.
				// A null list, an empty result or a failed request leaves saveCityList uncalled.
				List<CityServiceListResultEntity.CityDataEntity> cityList = result.getData();
				if (cityList != null) {
					// 缓存数据
					List<CityEntity> entities = new ArrayList<CityEntity>();
					for (int i = 0; i < cityList.size(); i++) {
						CityEntity entity = new CityEntity();
						entity.setCode(cityList.get(i).getCity_code());
						entity.setValue(cityList.get(i).getName());
						entities.add(entity);
					}
					if (entities.size() > 0) {
						CityManager.getInstance().saveCityList(entities);
					}
				}
			}

			@Override
			public void onFailure(StateException e) {

			}
		});
	}
}
