/*
 * Sends a JSON request to the server and turns the reply into a typed entity, which it hands to a
 * ResponseCallback. sendRequest passes straight to executeRequest. executeRequest checks the
 * network, adds the common fields (request id, client info, session token), encrypts the body and
 * posts it synchronously. parseReply then decrypts the reply, maps it with Gson and routes it by
 * its state code. Failures on these paths are reported to onFailure as a StateException instead of
 * being thrown. The post blocks, so both callbacks run on the thread that called sendRequest.
 */
package net.dortalix.peace.business;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.peace.help.HttpHelp;
import com.peace.help.LogHelp;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.utils.EncryptUtils;
import net.dortalix.peace.utils.NetworkUtils;

import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.http.body.InputStreamBody;

/**
 * http 请求
 *
 */
public class HttpRequestBusiness {
    private String tag = HttpRequestBusiness.class.getSimpleName();

    /**
     * 发送请求
     *
     * @param context 环境上下文
     * @param url     网址
     * @param json    json格式的参数
     * @param clazz   响应类
     * @param <T>     响应类类型
     */
    public <T extends BaseReplyEntity> void sendRequest(Context context, String url, JsonObject json, Class<T> clazz, ResponseCallback<T> listener) {
        // Blocks until the reply has been parsed and the callback has run.
        executeRequest(context, url, json, clazz, listener);
    }

    /**
     * 执行请求
     *
     * @param context 环境上下文
     * @param url     网址
     * @param json    json格式的参数
     * @param clazz   响应类
     * @param <T>     响应类类型
     */
    private <T extends BaseReplyEntity> void executeRequest(Context context, String url, JsonObject json, Class<T> clazz, ResponseCallback<T> listener) {
        // When offline, this fails at once with code 1555 and sends nothing.
        if (!NetworkUtils.isNetworkAvailable(HappyApp.getInstance())) {
            StateException se = new StateException(1555L, "联网失败，请检查网络设置~");
            if (listener != null) {
                listener.onFailure(se);
            }
        } else {
            //补充公共参数
            if (json == null) {
                // A null argument is replaced, so callers may pass null. A non-null argument is
                // changed in place by the id, client and sid properties added below.
                json = new JsonObject();
            }
            //请求id
            json.addProperty("id", System.currentTimeMillis());
            //客户端信息
            JsonElement clientParse = new Gson().toJsonTree(new EncryptUtils().getClientInfo(HappyApp.getInstance(), "app"));
            json.add("client", clientParse);
            //登录信息
            String token = LoginManager.getInstance().getToken();
            // The session token is sent as sid. Gson's addProperty stores a JSON null if the token
            // is null.
            json.addProperty("sid", token);

            //设置网络头
            RequestParams reqParams = new RequestParams(url);
            reqParams.addHeader("Content-Type", "application/json");
            reqParams.addHeader("userType", "android");
            
            try {
                //加密参数
                ByteArrayInputStream is = new ByteArrayInputStream(new EncryptUtils().encrypt(json));
                // The encrypted bytes become the raw request body. If encryption throws an
                // IOException, the error is reported as code 1016 and nothing is posted.
                reqParams.setRequestBody(new InputStreamBody(is, "application/json"));
            } catch (IOException e) {
                StateException se = new StateException(1016L, e);
                if (listener != null) {
                    listener.onFailure(se);
                }
                
                return;
            }
            
            //请求
            try {
                //发起同步请求
                byte[] bytes = HttpHelp.getHttp().postSync(reqParams, byte[].class);
                //解析返回数据
                parseReply(bytes, clazz, listener);
            } catch (Throwable e) {
                // Any Throwable from the post or from parseReply reaches this block. An
                // HttpException keeps its own HTTP status code; everything else maps to 1090.
                if (e instanceof HttpException) {
                    HttpException he = (HttpException) e;
                    int errorCode = he.getCode();
                    String errorMsg = he.getMessage();
                    String errorResult = he.getResult();
                    LogHelp.e(tag, "http请求失败   " + errorCode + "  url = " + url);
                    LogHelp.e(tag, e);
                    
                    // The HTTP status becomes the StateException code and the message is fixed, so
                    // a 503 reply reaches onFailure as code 503.
                    StateException se = new StateException(errorCode, "服务器繁忙...请稍后刷新页面~");
                    if (listener != null) {
                        listener.onFailure(se);
                    }
                } else {
                    LogHelp.e(tag, "http请求失败   " + e.getMessage() + "  url = " + url);
                    LogHelp.e(tag, e);
                    
                    StateException se = new StateException(1090L, "服务器繁忙...请稍后刷新页面~");
                    if (listener != null) {
                        listener.onFailure(se);
                    }
                }
            }
        }
    }

    /**
     * 解析响应数据
     *
     * @param bytes       响应字节数据
     * @param clazz       响应类
     * @param responseCallback 响应监听器
     * @param <T>         响应类类型
     */
    private <T extends BaseReplyEntity> void parseReply(byte[] bytes, Class<T> clazz, ResponseCallback<T> responseCallback) {
        // A null response body fails with code 1091.
        if (bytes == null) {
            StateException se = new StateException(1091L, "返回数据为空", "");
            if (responseCallback != null) {
                responseCallback.onFailure(se);
            }
        } else {
            String json = null;
            try {
                // If decryption fails, 1003 is reported and parsing stops.
                json = new EncryptUtils().decrypt(bytes);
            } catch (IOException e) {
                StateException se = new StateException(1003L, e);
                if (responseCallback != null) {
                    responseCallback.onFailure(se);
                }
                
                return;
            }
            
            T jde = null;
            try {
                Gson gson = new Gson();
                // Gson errors are also reported as 1003, so a decryption failure and a mapping
                // failure share one code.
                jde = gson.fromJson(json, clazz);
            } catch (Exception e) {
                StateException se = new StateException(1003L, e);
                if (responseCallback != null) {
                    responseCallback.onFailure(se);
                }
                
                return;
            }
            
            //响应状态
            if (jde == null || jde.getState() == null) {
                StateException se = new StateException(1020L, "返回数据为空", "");
                if (responseCallback != null) {
                    responseCallback.onFailure(se);
                }
            } 
            else if (jde.getState().getCode() == 5192) {
                //状态码5192不回调
            }
            else if (jde.getState().getCode() >= 2000 && jde.getState().getCode() < 3000) {
                // Codes 2000 to 2999 count as success: 2000 or 2999 calls onSuccess, while 3000
                // drops to the failure branch. Code 5192 is tested before this range, and for it
                // neither callback runs.
                if (responseCallback != null) {
                    try {
                        //捕获业务回调中的异常
                        responseCallback.onSuccess(jde);
                    } catch (Exception e) {
                        // An exception thrown from onSuccess becomes a 1031 failure on the same
                        // callback. onFailure can therefore follow an onSuccess that ran only
                        // partway.
                        StateException se = new StateException(1031L);
                        if (responseCallback != null) {
                            responseCallback.onFailure(se);
                        }
                    }
                }
            } else {
                // Any other code is passed on with the server's message. Joining with an empty
                // string turns a null msg into the text null.
                StateException se = new StateException(jde.getState().getCode(), "" + jde.getState().getMsg());
                if (responseCallback != null) {
                    try {
                        //捕获业务回调中的异常
                        responseCallback.onFailure(se);
                    } catch (Exception e) {
                        // Exceptions thrown from onFailure here are only logged.
                        LogHelp.e(tag, e);
                    }
                }
            }
            
        }
    }
}
