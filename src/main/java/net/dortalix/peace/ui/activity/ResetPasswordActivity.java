/*
 * Resets an account password with an SMS code and then logs in with the new password. Tapping the
 * code button validates the phone number, starts a 60-second countdown driven by countdownHandler
 * and requests a code, whose serial number is kept in msgSn. Tapping confirm checks the phone,
 * msgSn, the code and the password length, calls resetPassword, and on success calls
 * loginByPassword. The login result comes back through the ShareCallback methods of this activity.
 * The selected state of sendCodeButton tells whether a countdown is running and so blocks repeated
 * code requests.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.callback.ShareCallback;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.MsgCodeResultEntity;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.PhoneUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 重置密码
 */
public class ResetPasswordActivity extends BaseFragmentActivity implements ShareCallback {

	/**
	 * Serial number of the last sent code; the reset request cannot be made until a code request
	 * has succeeded and set it.
	 */
	private String msgSn;

	/**
	 * 页面元素
	 */
	// 手机号输入框
	@ViewInject(R.id.et_phone)
	EditText phoneInput;
	// 验证码输入框
	@ViewInject(R.id.ed_check_pass)
	EditText codeInput;
	// 密码输入框
	@ViewInject(R.id.et_input_password)
	EditText passwordInput;
	// 获取验证码按钮
	@ViewInject(R.id.tv_check_remark)
	TextView sendCodeButton;
	// 密码展示控制按钮
	@ViewInject(R.id.iv_content_show)
	ImageView passwordToggle;

	/**
	 * 业务逻辑
	 */
	// 验证交易处理类
	private LoginBusiness verifyBusiness;

	/**
	 * 通用变量
	 */
	// 当前类名
	private String tag = ResetPasswordActivity.class.getSimpleName();
	// 验证码读秒
	private int countdown = 0;
	// 读秒刷新
	private final int countdownMessage = 100;
	/**
	 * 获取验证码读秒处理
	 */
	Handler countdownHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case countdownMessage:
				if (sendCodeButton != null) {
					countdown--;
					updateCountdownView();
				}
				break;
			}
		}

	};

	/**
	 * @func 返回当前Activity布局
	 * @return R.Layout 布局ID
	 */
	@Override
	protected Object getContentLayout() {
		return R.layout.reset_password_activity;
	}

	/**
	 * @func 初始化页面数据
	 */
	@Override
	protected void initData() {
		// 初始化重读读秒
		countdown = 0;
		// 刷新重读读秒界面
		updateCountdownView();
		// 初始关闭密码可见
		setPasswordVisible(false);
	}

	@Event({ R.id.tv_back, R.id.tv_sure, R.id.tv_check_remark, R.id.iv_content_show })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_check_remark:
			final String phone = phoneInput.getText().toString().trim();
			// Phone checks run in order: fewer than 11 characters after trimming, then the
			// PhoneUtils format check.
			if (phone.length() < 11) {
				AlertUtils.showToast(this, "输入的手机号码不足11位");
			} else if (!PhoneUtils.isPhoneNumber(phone)) {
				AlertUtils.showToast(this, "输入的手机号码有误");
			} else if (!sendCodeButton.isSelected()) {
				// 开始重读读秒计时
				countdown = 60;
				// The first tick is sent at once: it lowers 60 to 59 and shows "59s", then ticks
				// repeat every second until the counter reaches 0.
				countdownHandler.sendEmptyMessage(countdownMessage);
				// 加载中对话框
				LoadingDialog.getInstance().show(ResetPasswordActivity.this);
				// 发送验证码
				requestMsgCode(phone, 1, "quick");
			}
			break;
		case R.id.iv_content_show:
			// Flips the current selected state, which setPasswordVisible turns into a visible or
			// hidden input type.
			setPasswordVisible(!passwordToggle.isSelected());
			break;
		case R.id.tv_sure:
			final String phone1 = phoneInput.getText().toString().trim();
			if (phone1.length() < 11) {
				AlertUtils.showToast(this, "输入的手机号码不足11位");
			} else if (!PhoneUtils.isPhoneNumber(phone1)) {
				AlertUtils.showToast(this, "输入的手机号码有误");
			} else {
				final String msg_code = codeInput.getText().toString().trim();
				final String password = passwordInput.getText().toString().trim();
				// Checks run in order: code requested, code entered, then a password of at least 6
				// characters after trimming.
				if (TextUtils.isEmpty(msgSn)) {
					AlertUtils.showToast(this, "请先获取验证码");
				} else if (TextUtils.isEmpty(msg_code)) {
					AlertUtils.showToast(this, "请输入验证码");
				} else if (password.length() < 6) {
					AlertUtils.showToast(this, "输入的密码不足6位");
				} else {
					// 加载中对话框
					LoadingDialog.getInstance().show(ResetPasswordActivity.this);
					getVerifyBusiness().resetPassword(phone1, msgSn, msg_code, password, new ResponseCallback<BaseReplyEntity>() {

						@Override
						public void onSuccess(BaseReplyEntity entity) {
							LoadingDialog.getInstance().dismiss();
							// After the reset succeeds the user is logged in with the new
							// password, and the outcome arrives in onShareStart or onShareError.
							getVerifyBusiness().loginByPassword(ResetPasswordActivity.this, phone1, password, ResetPasswordActivity.this);
						}

						@Override
						public void onFailure(StateException e) {
							LoadingDialog.getInstance().dismiss();
							ErrorHandler.showError(ResetPasswordActivity.this, e);
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onShareStart(SHARE_MEDIA media) {
		LoadingDialog.getInstance().dismiss();
		// A successful login opens the main screen.
		startActivity(new Intent(this, MainFragmentActivity.class));
	}

	@Override
	public void onShareError(StateException e, SHARE_MEDIA media) {
		LoadingDialog.getInstance().dismiss();
		ErrorHandler.showError(this, e);
	}

	private void setPasswordVisible(boolean isVisible) {
		passwordToggle.setSelected(isVisible);
		// The input type is chosen from the toggle's selected state, so the icon and the field
		// always agree.
		if (passwordToggle.isSelected()) {
			// 显示密码
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			// 隐藏密码
			passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	/**
	 * 请求验证码
	 */
	public void requestMsgCode(String phone, int curr_serial, String send_way) {
		getVerifyBusiness().sendMsgCode(phone, curr_serial, send_way, new ResponseCallback<MsgCodeResultEntity>() {

			@Override
			public void onSuccess(MsgCodeResultEntity entity) {
				// 取消等待对话框
				LoadingDialog.getInstance().dismiss();
				// Keeps the serial number that the reset request later sends with the entered
				// code.
				msgSn = entity.getData().getMsg_sn();
			}

			@Override
			public void onFailure(StateException e) {
				LoadingDialog.getInstance().dismiss();
				ErrorHandler.showError(ResetPasswordActivity.this, e);
			}
		});
	}

	/**
	 * Created on first use and shared by the code request, reset and login calls.
	 */
	public LoginBusiness getVerifyBusiness() {
		if (verifyBusiness == null) {
			verifyBusiness = new LoginBusiness();
		}
		return verifyBusiness;
	}

	private void updateCountdownView() {
		if (sendCodeButton != null) {
			// With countdown 59 the button shows "59s", is selected and schedules the next tick.
			// When countdown reaches 0 (or is 0 from initData) it shows the default text again and
			// is deselected, so a new code can be requested.
			if (countdown > 0) {
				sendCodeButton.setText(String.valueOf(countdown) + "s");
				sendCodeButton.setBackgroundColor(0xff8b9ce9);
				countdownHandler.sendEmptyMessageDelayed(countdownMessage, 1 * 1000);
				sendCodeButton.setSelected(true);
			} else {
				sendCodeButton.setText("获取验证码");
				sendCodeButton.setBackgroundColor(0xff000000);
				sendCodeButton.setSelected(false);
			}
		}
	}
}
