/*
 * Sends the stylist's order requests. Most calls build a "data" object keyed by appoint_order_id
 * through orderData, may add fields to it, and pass it to send. send wraps that object as
 * {"data":...} and posts it through a new ApiRequest. getOrderList builds its own body because it
 * also carries paging. The bound on send requires every result type it handles to extend
 * BaseReplyEntity.
 */
package net.dortalix.peace.business;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.GetOrderCommentResultEntity;
import net.dortalix.peace.entity.result.OrderDetailResultEntity;
import net.dortalix.peace.entity.result.OrderListResultEntity;
import net.dortalix.peace.entity.result.OrderRefundDetailResultEntity;
import net.dortalix.peace.entity.result.OrderStatusResultEntity;

/**
 * 发型师的订单：列表、状态、详情、完成服务、退款处理、顾客评价与回复
 */
public class OrderBusiness {

	/**
	 * 按类型取订单列表；filterName、filterValue 是服务日期范围的起止（yyyy-MM-dd），可为空
	 */
	public void getOrderList(String status, String filterName, String filterValue, int page,
							 ResponseCallback<OrderListResultEntity> response) {
		JsonObject data = new JsonObject();
		data.addProperty("status", status);
		// filterName is sent as start_date and filterValue as end_date, so callers pass the start
		// of the range first.
		data.addProperty("start_date", filterName);
		data.addProperty("end_date", filterValue);
		JsonObject param = new JsonObject();
		param.add("data", data);
		JsonObject filter = new JsonObject();
		filter.addProperty("page", page);
		// The page size is fixed at 20, the same as the other paged lists.
		filter.addProperty("size", 20);
		param.add("page", filter);
		new ApiRequest().send(HappyApp.getInstance(), ApiUrls.orderListUrl, param, OrderListResultEntity.class, response);
	}

	/**
	 * 取几个订单现在的状态
	 */
	public void getOrderStatus(List<Integer> orderIds, ResponseCallback<OrderStatusResultEntity> response) {
		JsonArray ids = new JsonArray();
		// Ids are copied into the JSON array in list order, and an empty list sends an empty
		// array. orderIds itself must be non-null. For ids 3 and 5 the data object is
		// {"appoint_order_ids":[3,5]}.
		for (Integer id : orderIds) {
			ids.add(id);
		}
		JsonObject data = new JsonObject();
		data.add("appoint_order_ids", ids);
		send(ApiUrls.orderStatusUrl, data, OrderStatusResultEntity.class, response);
	}

	public void getOrderDetail(int orderId, ResponseCallback<OrderDetailResultEntity> response) {
		send(ApiUrls.orderDetailUrl, orderData(orderId), OrderDetailResultEntity.class, response);
	}

	/**
	 * 服务完成，结单
	 */
	public void completeService(int orderId, ResponseCallback<BaseReplyEntity> response) {
		send(ApiUrls.orderCompleteUrl, orderData(orderId), BaseReplyEntity.class, response);
	}

	public void getRefundDetail(int orderId, ResponseCallback<OrderRefundDetailResultEntity> response) {
		send(ApiUrls.orderRefundDetailUrl, orderData(orderId), OrderRefundDetailResultEntity.class, response);
	}

	/**
	 * 处理退款申请：agree 为 "Y" 同意，"N" 拒绝（reason 为拒绝的原因）
	 */
	public void handleRefund(int orderId, String agree, String reason, ResponseCallback<BaseReplyEntity> response) {
		JsonObject data = orderData(orderId);
		// agree is passed through unchecked, and reason is sent for both answers. Refusing order 9
		// sends {"appoint_order_id":9,"agree":"N","reason":...}.
		data.addProperty("agree", agree);
		data.addProperty("reason", reason);
		send(ApiUrls.orderRefundHandleUrl, data, BaseReplyEntity.class, response);
	}

	public void getOrderComment(int orderId, ResponseCallback<GetOrderCommentResultEntity> response) {
		send(ApiUrls.orderCommentUrl, orderData(orderId), GetOrderCommentResultEntity.class, response);
	}

	/**
	 * 回复顾客对订单的评价
	 */
	public void replyOrder(int orderId, String comment, ResponseCallback<BaseReplyEntity> response) {
		JsonObject data = orderData(orderId);
		// The reply text sits beside the order id in the same data object.
		data.addProperty("comment", comment);
		send(ApiUrls.orderReplyUrl, data, BaseReplyEntity.class, response);
	}

	/**
	 * A fresh object is returned on each call, so callers can add fields to it without affecting
	 * other requests.
	 */
	private JsonObject orderData(int orderId) {
		JsonObject data = new JsonObject();
		data.addProperty("appoint_order_id", orderId);
		return data;
	}

	/**
	 * Data is the only top-level member and no "page" object is added, which is why the paged list
	 * builds its body itself.
	 */
	private <T extends BaseReplyEntity> void send(String url, JsonObject data, Class<T> type, ResponseCallback<T> response) {
		JsonObject param = new JsonObject();
		param.add("data", data);
		new ApiRequest().send(HappyApp.getInstance(), url, param, type, response);
	}
}
