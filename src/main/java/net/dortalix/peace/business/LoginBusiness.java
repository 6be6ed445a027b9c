/*
 * Drives sign-in, registration and password requests, and stores the session once a login
 * succeeds. Password, code and third-party logins all end in onLoginSuccess. That method saves
 * login info, user info and token in LoginManager, tries to bind a push alias, then hands over to
 * CyanBusiness.loginCyan with the caller's ShareCallback. Failures before that point go to
 * ShareCallback.onShareError. Passwords pass through EncryptUtils.encrypt before they are put in
 * any request.
 */
package net.dortalix.peace.business;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.peace.help.LogHelp;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.callback.ShareCallback;
import net.dortalix.peace.common.ApiUrls;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.LoginInfoEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.LoginResultEntity;
import net.dortalix.peace.entity.result.MsgCodeResultEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.activity.LoginActivity;
import net.dortalix.peace.utils.EncryptUtils;

public class LoginBusiness {

	private String tag = LoginBusiness.class.getSimpleName();

	/**
	 * 第三方登录帮助类
	 */
	private ThirdPartyLoginBusiness shareHelper;

	/**
	 * Created on first use by getUserManager and reused for later logins.
	 */
	private CyanBusiness userManager;

	/**
	 * Returns whether LoginManager reports a logged-in user. When there is none and enterToLogin
	 * is true, it also opens LoginActivity from ctx before returning false.
	 */
	public boolean checkLogin(Activity ctx, boolean enterToLogin) {
		if (!LoginManager.getInstance().isLoggedIn()) {
			if (enterToLogin) {
				ctx.startActivity(new Intent(ctx, LoginActivity.class));
			}
			return false;
		}
		return true;
	}

	/**
	 * Same check, but it always opens the login screen when no one is logged in.
	 */
	public boolean checkLogin(Activity ctx) {
		return checkLogin(ctx, true);
	}

	/**
	 * Created on the first call; later calls return the same instance.
	 */
	public ThirdPartyLoginBusiness getShareHelper() {
		if (shareHelper == null) {
			shareHelper = new ThirdPartyLoginBusiness();
		}
		return shareHelper;
	}

	/**
	 * 发送验证码
	 */
	public void sendMsgCode(String phone, int useForReg, String action, ResponseCallback<MsgCodeResultEntity> response) {
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("type", useForReg);
		data.addProperty("action", action);
		param.add("data", data);

		String url = ApiUrls.requestMsgCodeUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, MsgCodeResultEntity.class, response);
	}

	/**
	 * 以ID方式合并第三方账号
	 */
	public void loginWithThirdPartyId(String type, int userId, int otherId, ResponseCallback<LoginResultEntity> response){
		// The LoginResultEntity goes straight to the caller without passing through
		// onLoginSuccess, so no session is stored here.
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("phone_user_id", userId);
		data.addProperty("third_party_user_id", otherId);
		param.add("data", data);

		String url = ApiUrls.combinUserUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, LoginResultEntity.class, response);
	}

	/**
	 * 保存密码
	 */
	public void updatePassword(String password, ResponseCallback<BaseReplyEntity> response) {
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		// Only the encrypted form goes into the request, as in every password-carrying call in
		// this class.
		String encryptPwd = EncryptUtils.encrypt(password);
		data.addProperty("password", encryptPwd);
		param.add("data", data);

		String url = ApiUrls.setPasswordUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, BaseReplyEntity.class, response);
	}

	/**
	 * 重置密码
	 */
	public void resetPassword(String phone, String msgSn, String msgCode, String password, ResponseCallback<BaseReplyEntity> response) {
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("msg_sn", msgSn);
		data.addProperty("msg_code", msgCode);
		String encryptPwd = EncryptUtils.encrypt(password);
		data.addProperty("password", encryptPwd);
		param.add("data", data);

		String url = ApiUrls.resetPasswordUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, BaseReplyEntity.class, response);
	}

	/**
	 * 用手机号注册
	 */
	public void registerByMsgCode(String phone, String msgSn, String msgCode, String password, ResponseCallback<LoginResultEntity> response) {
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("msg_sn", msgSn);
		data.addProperty("msg_code", msgCode);
		String encryptPwd = EncryptUtils.encrypt(password);
		data.addProperty("password", encryptPwd);
		param.add("data", data);

		// The reply goes to the caller directly, so the session is not stored by this call.
		String url = ApiUrls.bindPhoneUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, LoginResultEntity.class, response);
	}

	/**
	 * 验证码登录
	 */
	public void loginByMsgCode(final Activity ctx, String phone, String msgSn, String msgCode, final ShareCallback callback) {
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		data.addProperty("msg_sn", msgSn);
		data.addProperty("msg_code", msgCode);
		param.add("data", data);

		String url = ApiUrls.quickLoginUrl;

		ApiRequest request = new ApiRequest();
		// Success stores the session through onLoginSuccess. Failure passes the exception with a
		// null platform, since this is a phone login.
		request.send(HappyApp.getInstance(), url, param, LoginResultEntity.class, new ResponseCallback<LoginResultEntity>() {
			@Override
			public void onSuccess(LoginResultEntity result) {
				onLoginSuccess(ctx, result, null, callback);
			}

			@Override
			public void onFailure(StateException e) {
				if (callback != null) {
					callback.onShareError(e, null);
				}
			}
		});
	}

	/**
	 * 退出登录
	 */
	public boolean logout() {
		// Clears login info, token and user info locally; no request is sent, and the result is
		// always true.
		LoginManager.getInstance().saveLoginInfo((LoginInfoEntity) null);
		LoginManager.getInstance().setToken(null);
		LoginManager.getInstance().saveUserInfo((UserInfoEntity) null);
		return true;
	}

	/**
	 * 用密码方式登陆
	 */
	public void loginByPassword(final Activity ctx, String phone, String password, final ShareCallback callback) {
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("phone", phone);
		String encrypPwd = EncryptUtils.encrypt(password);
		data.addProperty("password", encrypPwd);
		param.add("data", data);

		String url = ApiUrls.passwordLoginUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, LoginResultEntity.class, new ResponseCallback<LoginResultEntity>() {
			@Override
			public void onSuccess(LoginResultEntity result) {
				onLoginSuccess(ctx, result, null, callback);
			}

			@Override
			public void onFailure(StateException e) {
				if (callback != null) {
					callback.onShareError(e, null);
				}
			}
		});
	}

	/**
	 * 用第三方分享方式登录
	 */
	public void loginByShare(final Activity ctx, UMShareAPI umAPI, final SHARE_MEDIA platform,
							 final ShareCallback callback) {
		// Runs in two stages: platform authorization, then the server login with the returned id
		// and profile. A failure in either stage reaches callback.onShareError with the platform,
		// and a server success ends in onLoginSuccess.
		getShareHelper().authorize(ctx, umAPI, platform, new ThirdPartyLoginBusiness.ShareLoginListener() {

			@Override
			public void onLoginFailed(StateException e, SHARE_MEDIA medias) {
				if (callback != null) {
					callback.onShareError(e, medias);
				}
			}

			@Override
			public void onLoginSuccess(final String thirdPartyId, String avatar, String nickName,
									   String gender, final SHARE_MEDIA medias) {
				loginByThirdParty(thirdPartyId, medias, avatar, nickName, gender, new ResponseCallback<LoginResultEntity>() {
					@Override
					public void onSuccess(LoginResultEntity result) {
						// The call is qualified with LoginBusiness.this because the enclosing
						// listener declares its own onLoginSuccess. Without it, Java would resolve
						// the name to the listener's method, whose parameters do not match.
						LoginBusiness.this.onLoginSuccess(ctx, result, medias, callback);
					}

					@Override
					public void onFailure(StateException e) {
						if (callback != null) {
							callback.onShareError(e, medias);
						}
					}
				});
			}
		});
	}

	/**
	 * 使用第三方划登陆
	 */
	public void loginByThirdParty(String thirdPartyId, SHARE_MEDIA platform, String avatar,
								  String nickName, String gender, ResponseCallback<LoginResultEntity> response) {
		JsonObject param = new JsonObject();
		JsonObject data = new JsonObject();
		data.addProperty("third_party_id", thirdPartyId);
		// Only WEIXIN, QQ and SINA map to a platform name; any other value, null included, leaves
		// "platform" out of the request.
		if (SHARE_MEDIA.WEIXIN == platform) {
			data.addProperty("platform", "weixin");
		} else if (SHARE_MEDIA.QQ == platform) {
			data.addProperty("platform", "qq");
		} else if (SHARE_MEDIA.SINA == platform) {
			data.addProperty("platform", "weibo");
		}
		data.addProperty("avatar", avatar);
		data.addProperty("nickname", nickName);
		data.addProperty("gender", gender);
		param.add("data", data);

		String url = ApiUrls.thirdPartyLoginUrl;

		ApiRequest request = new ApiRequest();
		request.send(HappyApp.getInstance(), url, param, LoginResultEntity.class, response);
	}


	/**
	 * Reads result.getData() and its user info without null checks, so both must be present. Login
	 * info, user info and token are saved first, so the session is stored even if the later steps
	 * fail.
	 */
	public void onLoginSuccess(Activity activity, LoginResultEntity result, SHARE_MEDIA platform,
							   ShareCallback callback) {
		// 保存登录信息
		LoginManager.getInstance().saveLoginInfo(result.getData().getLogin_info());
		LoginManager.getInstance().saveUserInfo(result.getData().getUser_info());
		LoginManager.getInstance().setToken(result.getData().getSid());
		boolean addAlias = false;
		// The user id is bound as the push alias under a fixed alias type. Any exception is caught
		// and printed, so a push failure does not stop the Cyan login below.
		try {
			//绑定推送别名
			addAlias = PushAgent.getInstance(activity).addAlias(String.valueOf(result.getData().getUser_info().getUser_id()), "dortalix");
			LogHelp.i(tag, "注册到友盟  " + PushAgent.getInstance(activity).isEnabled() + "  推送状态   = " + addAlias + " device_token = " + UmengRegistrar.getRegistrationId(activity));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The caller's callback is not invoked here; it goes to loginCyan together with the user
		// info and platform.
		getUserManager().loginCyan(activity, result.getData().getUser_info(), platform, callback);

	}

	private CyanBusiness getUserManager() {
		if (userManager == null) {
			userManager = new CyanBusiness();
		}
		return userManager;
	}

}
