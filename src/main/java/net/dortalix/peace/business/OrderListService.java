/*
 * Asks the server for a user's service dates. It sends {"data":{"user_id":userId}} and returns the
 * reply through the callback as ServiceDateListResultEntity.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonObject;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.result.ServiceDateListResultEntity;

/**
 * 订单列表用的服务日期
 */
public class OrderListService {

	/**
	 * 发型师今天起有待服务、待付款订单的服务日期
	 */
	public void getServiceDateList(int userId, ResponseCallback<ServiceDateListResultEntity> response) {
		JsonObject data = new JsonObject();
		// The user id comes from the caller; it is not read from LoginManager.
		data.addProperty("user_id", userId);
		JsonObject param = new JsonObject();
		param.add("data", data);
		new ApiRequest().send(HappyApp.getInstance(), ApiUrls.orderServiceDatesUrl, param, ServiceDateListResultEntity.class, response);
	}
}
