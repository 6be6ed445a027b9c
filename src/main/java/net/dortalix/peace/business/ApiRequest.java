/*
 * Wraps every backend call: send adds a request id, client info and the session token to the JSON
 * body, encodes it with EncryptUtils and POSTs it through a lazily built AsyncHttpClient. The
 * reply bytes are decoded, parsed with Gson into the caller's reply class, and sent to the
 * callback's onSuccess or onFailure according to the reply's state code. Each failure path becomes
 * a StateException passed to callback.onFailure when the callback is not null. These paths are no
 * network, encoding error, HTTP failure, empty or unparseable reply, and a state code out of
 * range. The HTTP client and its headers belong to one ApiRequest instance, and the API classes
 * here create a new instance for each call.
 */
package net.dortalix.peace.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.peace.help.LogHelp;

import java.io.IOException;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.utils.EncryptUtils;
import net.dortalix.peace.utils.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public class ApiRequest {

	private String tag = ApiRequest.class.getSimpleName();
	/**
	 * Created on first use by getHttpClient, so its default headers are added once per ApiRequest
	 * instance.
	 */
	private AsyncHttpClient httpClient;
	/**
	 * Returns the handle of the queued POST, or null when the network check or body encoding
	 * fails; in those cases the callback has already received onFailure.
	 */
	public <Reply extends BaseReplyEntity> RequestHandle send(final Context cxt, String url, JsonObject requestParam
			, final Class<Reply> replyType
			,final ResponseCallback<Reply> callback){
		return sendRequest(cxt, url, requestParam, replyType, callback);
	}
	
	private <Reply extends BaseReplyEntity> RequestHandle sendRequest(final Context cxt, final String url, JsonObject requestParam
			, final Class<Reply> replyType
			, final ResponseCallback<Reply> callback) {
		RequestHandle rh = null;
		// The network is checked before any body is built; when it is down, the callback gets code
		// 1555 and the caller gets null instead of a handle.
		if (!NetworkUtils.isNetworkAvailable(HappyApp.getInstance())) {
			StateException e = new StateException(1555L, "联网失败，请检查网络设置~");
            if (callback != null) {
                callback.onFailure(e);
            }
            return null;
        }
		
        // A null parameter object is replaced so the common fields can still be added; the body
        // then carries only id, client and sid.
        if(requestParam == null){
        	requestParam = new JsonObject();
        }
        // These fields are written into the caller's own JsonObject, replacing any value already
        // under id, client or sid; id is the current time in milliseconds, so two requests made in
        // the same millisecond share an id.
        requestParam.addProperty("id", System.currentTimeMillis());
        requestParam.add("client", new Gson().toJsonTree(new EncryptUtils().buildClientInfo(HappyApp.getInstance(), "app")));
        requestParam.addProperty("sid", LoginManager.getInstance().getToken());
        ByteArrayEntity requestParamEntity;
		try {
			// The whole JSON object is encoded to bytes before posting; an IOException here
			// reports code 1016 and returns rh, which is still null at this point.
			requestParamEntity = new ByteArrayEntity(new EncryptUtils().encode(requestParam));
		} catch (IOException e) {
			StateException re = new StateException(1016L, e); 
			if (callback != null) {
				callback.onFailure(re);
			}
			return rh;
		}
		// The post is asynchronous: the handle is returned at once, and one of the two handler
		// methods runs later.
		rh = getHttpClient().post(cxt, url, requestParamEntity, null
				, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers
							, byte[] reponseBody) {
						LogHelp.i(tag, "http 成功"+"onSuccess 返回" + "  " + statusCode + "  url = " + url);
						// A successful HTTP status only means the transport worked; handleResponse
						// still decides the outcome from the reply's own state code.
						handleResponse(reponseBody, replyType, callback);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers
							, byte[] reponseBody, Throwable error) {
						StateException e;
						LogHelp.e(tag, "http请求失败" + "   " + statusCode + "  url = "+ url);
						LogHelp.e(tag, error);
						// The HTTP status code becomes the StateException code, and every HTTP
						// failure uses the same message as the offline case.
						e = new StateException(statusCode, "联网失败，请检查网络设置~");
			            if (callback != null) {
			                callback.onFailure(e);
			            }
					}

				});
		return rh;
	}
	
	/**
	 * Checks the reply bytes in a fixed order and reports only the first problem it finds. A null
	 * body gives 1091, a decode or Gson failure gives 1003, and a missing entity or state gives
	 * 1020. Next come the 5192 case and a state code outside 2000 to 2999; only after all these
	 * does onSuccess run.
	 */
	private <Reply extends BaseReplyEntity> void handleResponse(byte[] responseBody
			, Class<Reply> replyType
			, final ResponseCallback<Reply> callback){
		if (responseBody == null) {
            StateException se = new StateException(1091L, "返回数据为空", "");
            if (callback != null) {
                callback.onFailure(se);
            }
            return;
        }
		String replyStringContent = null;
        try {
        	replyStringContent = new EncryptUtils().decode(responseBody);
		} catch (IOException e) {
			notifyError(callback, e);
			return;
		}
        Reply replyEntity = null;
        try {
        	Gson gson = new Gson();
        	// Gson returns null for an empty decoded string, and the next check treats that like a
        	// missing state.
        	replyEntity = gson.fromJson(replyStringContent, replyType);
        } catch (Exception e) {
            notifyError(callback, e);
            return;
        }
        
        if(replyEntity == null || replyEntity.getState() == null){
        	StateException se = new StateException(1020L, "返回数据为空", "");
            if (callback != null) {
                callback.onFailure(se);
            }
            return;
        }
        // code 5192 is dropped without notifying the callback
        if(replyEntity.getState().getCode() == 5192){
			return;
        }
        // Only codes from 2000 to 2999 count as success: 2000 and 2999 pass, while 1999 and 3000
        // go to onFailure with the server's msg.
        if (replyEntity.getState().getCode() < 2000 
        		|| replyEntity.getState().getCode() >= 3000) {
            // Concatenating with an empty string turns a null msg into the text "null" instead of
            // throwing.
            String strCode = "" + replyEntity.getState().getMsg();
            StateException se = new StateException(replyEntity.getState().getCode(), strCode);
            if (callback != null) {
                // An exception thrown by the callback's onFailure is only logged, so it does not
                // propagate into the HTTP response handler.
                try {
                    callback.onFailure(se);
                } catch (Exception e) {
                	LogHelp.e(tag, e);
                }
            }
            return;
        }
        if(callback != null){
        	// If onSuccess throws, the callback is then also given onFailure with code 1031, so it
        	// can receive both calls for one reply.
        	try {
	        	callback.onSuccess(replyEntity);
			} catch (Exception e) {
				StateException re = new StateException(1031L);
				if (callback != null) {
				    callback.onFailure(re);
				}
			}
        }
	}
	
	/**
	 * Builds one client per ApiRequest on first use and sets the userType and Content-Type headers
	 * sent with each of its requests.
	 */
	private AsyncHttpClient getHttpClient(){
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			httpClient.addHeader("userType", "android");
			httpClient.addHeader("Content-Type", "application/json");
		}
		return httpClient;
	}
	
	/**
	 * Wraps decode and parse exceptions in a StateException with code 1003.
	 */
	private void notifyError(ResponseCallback callback, @SuppressWarnings("rawtypes") Exception e) {
        StateException re = new StateException(1003L, e);
        if (callback != null) {
            callback.onFailure(re);
        }
    }
}
