package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.callback.ShareCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.entity.result.MsgCodeResultEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.PhoneUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseFragmentActivity implements ShareCallback {

	@ViewInject(R.id.tv_title)
	TextView titleView;
	@ViewInject(R.id.et_phone)
	TextView phoneView;
	@ViewInject(R.id.tv_check_remark)
	TextView checkRemarkView;
	@ViewInject(R.id.tv_change_type)
	TextView changeTypeView;
	@ViewInject(R.id.tv_login_type)
	TextView loginTypeView;
	@ViewInject(R.id.tv_password_forget)
	TextView passwordForgetView;

	@ViewInject(R.id.tv_pass_title)
	TextView passwordTitleView;
	@ViewInject(R.id.ed_check_pass)
	EditText checkPassEdit;

	UMShareAPI shareApi;
	private String tag = LoginActivity.class.getSimpleName();

	private final int smsCheckType = 0; // 短信
	private final int voiceCheckType = 1; // 语音

	private final int quickLoginType = 0; // 快速登录
	private final int passwordLoginType = 1; // 密码登录

	/**
	 * 倒计时需要
	 */
	private final int countdownMessage = 100;
	private int checkType = 0;
	private int loginType = 0;
	private int countdownSeconds = 60;
	private String smsSerialNumber;

	private LoginBusiness loginService;

	@Override
	protected Object getContentLayout() {
		return R.layout.login_activity;
	}

	@Override
	protected void initData() {
		titleView.setText("快速登录");
		// Starting at 0 selects quick login and SMS codes, which also resets the countdown and
		// labels.
		switchLoginType(0);

		switchCheckType(0);

		changeTypeView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		changeTypeView.getPaint().setAntiAlias(true);
		shareApi = UMShareAPI.get(this);
	}

	@Event({ R.id.iv_back, R.id.tv_login_start, R.id.iv_third_weixin, R.id.iv_third_qq, R.id.iv_third_sina,
			R.id.tv_change_type, R.id.tv_check_remark, R.id.tv_login_type, R.id.tv_password_forget,
			R.id.tv_user_agree })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_check_remark:// 验证码类型
			String phone = phoneView.getText().toString().trim();
			if (phone.length() < 11) {
				AlertUtils.showToast(this, "输入的手机号码不足11位");
				return;
			}
			if (!PhoneUtils.isPhoneNumber(phone)) {
				AlertUtils.showToast(this, "输入的手机号码有误");
				return;
			}
			if (isSmsCheck()) {
				// While the SMS countdown runs, the view is selected. A repeat tap is ignored so
				// no second code is sent before it reaches zero.
				if (checkRemarkView.isSelected()) {
					// 正在倒计时，不请求短信/语音验证码
					return;
				}
				countdownSeconds = 60;
				// Sending at once rather than delayed makes the first tick run now, so the label
				// reads "59s" straight away and then counts down once per second.
				countdownHandler.sendEmptyMessage(countdownMessage);
				LoadingDialog.getInstance().showProgress(this);
				requestVerifyCode(phone, 1, "quick");
			} else {
				LoadingDialog.getInstance().showProgress(this);
				requestVerifyCode(phone, 2, "quick");
			}
			break;
		case R.id.tv_change_type:// 验证码切换
			switchCheckType(checkType + 1);
			break;
		case R.id.tv_password_forget: // 重置密码
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.tv_login_type:// 登录方式切换按钮
			switchLoginType(loginType + 1);
			break;
		case R.id.tv_login_start:// 登录按钮
			String loginPhone = phoneView.getText().toString().trim();
			if (isQuickLogin()) {
				// 快速登录
				if (loginPhone.length() < 11) {
					AlertUtils.showToast(this, "输入的手机号码不足11位");
					return;
				}
				if (!PhoneUtils.isPhoneNumber(loginPhone)) {
					AlertUtils.showToast(this, "输入的手机号码有误");
					return;
				}
			} else {
				if (TextUtils.isEmpty(loginPhone)) {
					AlertUtils.showToast(this, "请输入手机号码");
					return;
				}
			}
			String checkCode = checkPassEdit.getText().toString().trim();
			// Quick login needs the serial returned by a successful code request; it is sent to
			// the server along with the typed code.
			if (isQuickLogin() && TextUtils.isEmpty(smsSerialNumber)) {
				AlertUtils.showToast(this, "请先获取验证码");
				return;
			}
			if (TextUtils.isEmpty(checkCode)) {
				AlertUtils.showToast(this, isQuickLogin() ? "请输入验证码" : "请输入密码");
				return;
			}
			LoadingDialog.getInstance().showProgress(this);
			if (isQuickLogin()) {// 快速登录
				getLoginService().loginByMsgCode(this, loginPhone, smsSerialNumber, checkCode, this);
			} else {// 密码登录
				getLoginService().loginByPassword(this, loginPhone, checkCode, this);
			}
			break;
		case R.id.iv_third_weixin:
			loginByThirdParty(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.iv_third_qq:
			loginByThirdParty(SHARE_MEDIA.QQ);
			break;
		case R.id.iv_third_sina:
			loginByThirdParty(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_user_agree://用户许可协议
			String url = ConfigManager.getInstance().buildUrl(TypeCom.UrlType.USER_AGREEMENT);
			if(TextUtils.isEmpty(url)){
				return;
			}
			startActivity(new Intent(this, CommonWebActivity.class).putExtra(
					AppKeys.IntentExtras.toUrlShow, new UrlEntity().setUrl_show(url)));
			break;
		default:
			break;
		}
	}

	private void loginByThirdParty(SHARE_MEDIA share) {
		getLoginService().loginByShare(this, shareApi, share, this);
	}

	/**
	 * 请求验证码
	 */
	public void requestVerifyCode(String phone, int type, String scene) {

		getLoginService().sendMsgCode(phone, type, scene, new ResponseCallback<MsgCodeResultEntity>() {

			@Override
			public void onSuccess(MsgCodeResultEntity data) {
				LoadingDialog.getInstance().dismissProgress();
				// This serial is what the quick-login branch of the login button checks for and
				// submits with the code.
				smsSerialNumber = data.getData().getMsg_sn();
			}

			@Override
			public void onFailure(StateException exception) {
				LoadingDialog.getInstance().dismissProgress();
				ErrorHandler.handleError(LoginActivity.this, exception);
			}
		});
	}

	@Override
	public void onShareStart(SHARE_MEDIA media) {
		LoadingDialog.getInstance().dismissProgress();
		// A null media together with an incomplete profile opens the profile editor first. This
		// activity finishes in every case.
		if (media == null && !new UserProfileHelper().isProfileComplete()) {
			startActivity(new Intent(this, EditProfileActivity.class));
		} else {
			finish();
		}
		finish();
	}

	@Override
	public void onShareError(StateException exception, SHARE_MEDIA media) {
		LoadingDialog.getInstance().dismissProgress();
		ErrorHandler.handleError(this, exception);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng third-party login returns through onActivityResult, so the result must be
		// forwarded for the share callback to fire.
		shareApi.onActivityResult(requestCode, resultCode, data);
	}

	public LoginBusiness getLoginService() {
		if (loginService == null) {
			loginService = new LoginBusiness();
		}
		return loginService;
	}

	/**
	 * 倒计时处理
	 */
	Handler countdownHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case countdownMessage:
				// 注意此方法已在主线程中
				if (checkRemarkView == null) {
					return;
				}
				countdownSeconds--;
				refreshCountdownView();
				break;
			}
		}
	};

	/**
	 * 刷新倒计时界面
	 */
	private void refreshCountdownView() {
		if (checkRemarkView == null) {
			return;
		}
		if (isSmsCheck()) {
			if (countdownSeconds > 0) {
				changeTypeView.setVisibility(View.VISIBLE);
				changeTypeView.setText("收不到验证码？试试语音验证");
				checkRemarkView.setText(countdownSeconds + "s");
				checkRemarkView.setBackgroundColor(0xff8b9ce9);
				// Each tick schedules the next one. The chain stops when countdownSeconds reaches
				// 0, or when a type switch removes the pending message.
				countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1000);
				checkRemarkView.setSelected(true);
			} else {
				changeTypeView.setVisibility(View.GONE);
				checkRemarkView.setText("获取验证码");
				checkRemarkView.setBackgroundColor(0xff000000);
				checkRemarkView.setSelected(false);
			}
		} else {
			changeTypeView.setVisibility(View.VISIBLE);
			changeTypeView.setText("切换回短信验证");
			checkRemarkView.setText("接听语音验证电话");
			checkRemarkView.setBackgroundColor(0xff000000);
			checkRemarkView.setSelected(false);
		}
	}

	/**
	 * 切换验证码类型
	 * @param type
	 */
	public void switchCheckType(int type) {
		// Callers pass the current value plus one, so this toggles between 0 (SMS) and 1 (voice).
		checkType = type % 2;
		// Changing type cancels any running countdown and sets it to 0. The refresh then shows the
		// idle SMS label or the voice label.
		countdownHandler.removeMessages(countdownMessage);
		countdownSeconds = 0;
		refreshCountdownView();
	}

	private boolean isSmsCheck() {
		return checkType % 2 != voiceCheckType;
	}

	public boolean isQuickLogin() {
		// This normalises loginType to 0 or 1 before comparing, so switchLoginType(loginType + 1)
		// keeps toggling.
		loginType = loginType % 2;
		return loginType != passwordLoginType;
	}

	public void switchLoginType(int type) {
		loginType = type % 2;
		countdownHandler.removeMessages(countdownMessage);
		countdownSeconds = 0;
		// The same field holds either a verification code or a password, so it is cleared whenever
		// the mode changes.
		checkPassEdit.setText("");

		if (isQuickLogin()) {
			titleView.setText("快速登录");
			checkRemarkView.setVisibility(View.VISIBLE);
			loginTypeView.setText("使用密码登录");
			passwordTitleView.setText("验证码");
			refreshCountdownView();
			passwordForgetView.setVisibility(View.GONE);
			setPasswordVisible(true);
		} else {
			titleView.setText("密码登录");
			checkRemarkView.setVisibility(View.GONE);
			loginTypeView.setText("使用快速登录");
			changeTypeView.setVisibility(View.GONE);
			passwordForgetView.setVisibility(View.VISIBLE);
			passwordTitleView.setText("密  码");
			setPasswordVisible(false);
		}
	}

	private void setPasswordVisible(boolean visible) {
		if (visible) {
			// Quick-login codes are shown as plain text, while passwords are masked.
			checkPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			checkPassEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
}
