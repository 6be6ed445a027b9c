/*
 * Wraps community actions (comment notices, detail lookup, favourites, likes and the upgrade
 * check) as server requests, and formats timestamps as relative text. Every request nests its
 * fields in a "data" JSON object, sends it through a new ApiRequest and reports through a
 * callback. The add-favourite and add-like calls wrap the caller's callback so that a toast shows
 * after success. Their cancel counterparts pass the caller's callback straight through.
 */
package net.dortalix.peace.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.peace.help.LogHelp;
import com.peace.help.utils.AlertUtils;
import com.peace.help.utils.TimeUtil;

import java.util.Calendar;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.callback.UpgradeCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.CheckUpgradeResultEntity;
import net.dortalix.peace.entity.result.CommunityInfoResultEntity;

public class CommunityBusiness {

	private String tag = CommunityBusiness.class.getSimpleName();

	/**
	 * A month is counted as 30 days and a year as 12 such months, that is 360 days, so the bands
	 * in formatTimeAgo are approximate.
	 */
	public final long MINUTE_MILLIS = 60 * 1000;
	public final long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	public final long DAY_MILLIS = 24 * HOUR_MILLIS;
	public final long MONTH_MILLIS = 30 * DAY_MILLIS;
	public final long YEAR_MILLIS = 12 * MONTH_MILLIS;

	/**
	 * Parses time as yyyy-MM-dd HH:mm:ss and returns the largest whole unit elapsed, rounded down.
	 * For example, 90 minutes ago is 5,400,000 ms, which is under a day, and 5,400,000 / 3,600,000
	 * = 1 gives 1小时前. An unparsable time returns 刚刚, and so does a future time, because its
	 * negative delta passes the first check.
	 */
	public String formatTimeAgo(String time) {
		Calendar calendar = TimeUtil.toCalendarFromStringDate(time, "yyyy-MM-dd HH:mm:ss");
		if (calendar == null) {
			return "刚刚";
		}
		long delta = System.currentTimeMillis() - calendar.getTimeInMillis();

		if (delta < MINUTE_MILLIS) {
			return "刚刚";
		}
		if (delta < HOUR_MILLIS) {
			long cnt = delta / MINUTE_MILLIS;
			return cnt + "分钟前";
		}
		if (delta < DAY_MILLIS) {
			long cnt = delta / HOUR_MILLIS;
			return cnt + "小时前";
		}
		if (delta < MONTH_MILLIS) {
			long cnt = delta / DAY_MILLIS;
			return cnt + "天前";
		}
		if (delta < YEAR_MILLIS) {
			long cnt = delta / MONTH_MILLIS;
			return cnt + "个月前";
		}
		// Anything of 360 days or more ends here, so 400 days gives 400 / 360 = 1 (1年前) rather
		// than 13 months.
		long cnt = delta / YEAR_MILLIS;
		return cnt + "年前";
	}

	/**
	 * 通知后台，发送了评论
	 */
	public void sendCommentNotice(int id, String type){
		// A non-positive id or an empty type skips the notice silently. When the notice is sent,
		// success is only logged and failure is ignored, so callers get no feedback.
		if (id > 0 && !TextUtils.isEmpty(type)) {
			JsonObject param = new JsonObject();
			JsonObject data = new JsonObject();
			data.addProperty("business_id", id);
			data.addProperty("business_type", type);
			param.add("data", data);

			String url = ApiUrls.communityCommentsNotifyUrl;

			ApiRequest request = new ApiRequest();
			request.send(HappyApp.getInstance(), url, param, BaseReplyEntity.class, new ResponseCallback<BaseReplyEntity>() {
				@Override
				public void onSuccess(BaseReplyEntity result) {
					LogHelp.i(tag, "评论通知成功送达");
				}

				@Override
				public void onFailure(StateException e) {

				}
			});
		}
	}

	/**
	 * 获取某个信息块的详情
	 */
	public void getCommunityInfo(String type, int id, ResponseCallback<CommunityInfoResultEntity> response){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		// Unlike the favourite and like calls, type is sent as a string here.
		data.addProperty("type", type);
		data.addProperty("id", id);

		param.add("data", data);

		String url = ApiUrls.communityInfoUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, CommunityInfoResultEntity.class, response);
	}

	/**
	 * 添加收藏
	 */
	public void addCollect(int type, int id, final ResponseCallback<BaseReplyEntity> response){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("id", id);

		param.add("data", data);

		String url = ApiUrls.favoriteStartUrl;

		ApiRequest request = new ApiRequest();
		// The caller's callback is optional and is forwarded first when present; the toast appears
		// on success either way.
		request.send(HappyApp.getInstance(), url, param, BaseReplyEntity.class, new ResponseCallback<BaseReplyEntity>() {
			@Override
			public void onSuccess(BaseReplyEntity result) {
				if (response != null) {
					response.onSuccess(result);
				}
				AlertUtils.showToast(HappyApp.getInstance(), "已收藏~");
			}

			@Override
			public void onFailure(StateException e) {
				if (response != null) {
					response.onFailure(e);
				}
			}
		});
	}

	/**
	 * 取消收藏
	 */
	public void cancelCollect(int type, int id, ResponseCallback<BaseReplyEntity> response){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("id", id);

		param.add("data", data);

		String url = ApiUrls.favoriteCancelUrl;

		ApiRequest request = new ApiRequest();
		// The caller's callback goes straight to ApiRequest, so cancelling shows no toast.
		request.send(HappyApp.getInstance(), url, param, BaseReplyEntity.class, response);
	}

	/**
	 * 添加点赞
	 */
	public void addPraise(int type, int id, final ResponseCallback<BaseReplyEntity> response){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("id", id);

		param.add("data", data);

		String url = ApiUrls.thumbsUpStartUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, BaseReplyEntity.class, new ResponseCallback<BaseReplyEntity>() {
			@Override
			public void onSuccess(BaseReplyEntity result) {
				// The like is recorded through PushBusiness.recordSimpleEvent before the caller is
				// notified.
				PushBusiness.recordSimpleEvent("点赞");
				if (response != null) {
					response.onSuccess(result);
				}
				AlertUtils.showToast(HappyApp.getInstance(), "已赞~");
			}

			@Override
			public void onFailure(StateException e) {
				if (response != null) {
					response.onFailure(e);
				}
			}
		});
	}

	/**
	 * 取消点赞
	 */
	public void cancelPraise(int type, int id, ResponseCallback<BaseReplyEntity> response){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("id", id);

		param.add("data", data);

		String url = ApiUrls.thumbsUpCancelUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, BaseReplyEntity.class, response);
	}

	/**
	 * Reports to listener.onUpgradeResult with data, code and message. The upgrade data is passed
	 * only when the reply's state code is 2000; any other code still reaches the listener, with
	 * null data. A failed request gives null data, the exception code narrowed to int, and the
	 * exception message.
	 */
	public void checkUpgrade(Context context, int versionCode, final UpgradeCallback listener){
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("version_code", versionCode);

		param.add("data", data);

		String url = ApiUrls.checkUpgradeUrl;

		ApiRequest request = new ApiRequest();
		// Unlike the other calls here, this one passes the caller's context to ApiRequest instead
		// of the application instance.
		request.send(context, url, param, CheckUpgradeResultEntity.class, new ResponseCallback<CheckUpgradeResultEntity>() {

			@Override
			public void onSuccess(CheckUpgradeResultEntity result) {
				CheckUpgradeResultEntity.CheckUpgradeDataEntity data = null;
				if (result.getState().getCode() == 2000) {
					data = result.getData();
				}
				if (listener != null) {
					listener.onUpgradeResult(data, result.getState().getCode(), result.getState().getMsg());
				}
			}

			@Override
			public void onFailure(StateException e) {
				if (listener != null) {
					listener.onUpgradeResult(null, (int) e.getExceptionCode(), e.getMessage());
				}
			}

		});
	}
}
