/*
 * Binds a mobile number: the user enters a phone number, requests an SMS code, then submits the
 * phone, code and a password. sendMsgCode stores the server's msgSn, and the submit step refuses
 * to run without it. countdownHandler posts a message every second to refreshSendCodeButton, and
 * the button's selected state during the countdown blocks repeat code requests. A state of 2101
 * means the number already has an account, and a dialog lets the user keep either the phone
 * account or the third-party one. Each success path ends in finishBinding, which passes the result
 * to LoginBusiness and closes the screen.
 */
package net.dortalix.peace.ui.activity;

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
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.callback.ShareCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.entity.result.LoginResultEntity;
import net.dortalix.peace.entity.result.MsgCodeResultEntity;
import net.dortalix.peace.ui.view.ConfirmDialog2;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.PhoneUtils;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 绑定手机号页面
 */
public class BindMobileNumberActivity extends BaseFragmentActivity {
    @ViewInject(R.id.et_phone)
    EditText phoneInput;
    @ViewInject(R.id.ed_check_pass)
    EditText checkCodeInput;
    @ViewInject(R.id.et_input_password)
    EditText passwordInput;
    @ViewInject(R.id.tv_check_remark)
    TextView sendCodeButton;
    @ViewInject(R.id.iv_content_show)
    ImageView showPasswordIcon;
    /**
     * Serial returned with the SMS code; it stays null until sendMsgCode succeeds, and submit is
     * refused until then.
     */
    private String msgSn;
    private LoginBusiness userBusiness;
    private String tag = ResetPasswordActivity.class.getSimpleName();
    /**获取验证码之后倒数60秒计时用*/
    private int countdown = 0;
    /**
     * Shared by every message sent to countdownHandler and by its switch.
     */
    private final int countdownMessageWhat = 100;

    @Override
    protected Object getContentLayout() {
        return R.layout.bind_phone_activity;
    }

    @Override
    protected void initData() {
        // Starting at 0 shows the idle label and leaves the button unselected, so the first tap
        // can request a code.
        countdown = 0;
        refreshSendCodeButton();
        setPasswordVisible(false);
    }

    @Event(value = { R.id.tv_back, R.id.tv_sure, R.id.tv_check_remark, R.id.iv_content_show })
    private void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
            finish();
            break;
        case R.id.tv_sure: {// 输入完毕，提交绑定
            String phone = phoneInput.getText().toString().trim();
            // Length is checked before the pattern so a short number gets its own message.
            if (phone.length() < 11) {
                AlertUtils.showToast(this, "输入的手机号码不足11位");
                break;
            }
            if (!PhoneUtils.isMobileNumber(phone)) {
                AlertUtils.showToast(this, "输入的手机号码有误");
                break;
            }
            String code = checkCodeInput.getText().toString().trim();
            String password = passwordInput.getText().toString().trim();
            if (TextUtils.isEmpty(msgSn)) {
                AlertUtils.showToast(this, "请先获取验证码");
                break;
            }
            if (TextUtils.isEmpty(code)) {
                AlertUtils.showToast(this, "请输入验证码");
                break;
            }
            if (password.length() < 6) {
                AlertUtils.showToast(this, "输入的密码不足6位");
                break;
            }
            LoadingDialog.getInstance().show(this);
            // 向服务器提交：手机号、服务器返回的msgSn、验证码、设置的密码
            getUserBusiness().registerByMsgCode(phone, msgSn, code, password, new ResponseCallback<LoginResultEntity>() {

                @Override
                public void onSuccess(LoginResultEntity result) {
                    // 2101 arrives through onSuccess, so it is checked first and the conflict
                    // dialog decides which account to finish with.
                    if (result.getState().getCode() == 2101) {
                        // 该手机号码已经注册过最喜帐号
                        showAccountConflictDialog(result);
                        return;
                    }
                    finishBinding(result);
                }

                @Override
                public void onFailure(StateException error) {
                    LoadingDialog.getInstance().dismiss();
                    ErrorHandler.handle(BindMobileNumberActivity.this, error);
                }
            });
        }break;
        case R.id.tv_check_remark: {
            String phone = phoneInput.getText().toString().trim();
            if (phone.length() < 11) {
                AlertUtils.showToast(this, "输入的手机号码不足11位");
                break;
            }
            if (!PhoneUtils.isMobileNumber(phone)) {
                AlertUtils.showToast(this, "输入的手机号码有误");
                break;
            }
            // 获取验证码
            if (!sendCodeButton.isSelected()) {
                countdown = 60;
                countdownHandler.sendEmptyMessage(countdownMessageWhat);
                LoadingDialog.getInstance().show(this);
                sendMsgCode(phone, 1, "quick"); // 向服务器提交发送验证码的请求
            }
        }break;
        case R.id.iv_content_show:// 显示与隐藏输入的密码
            setPasswordVisible(showPasswordIcon.isSelected() ? false : true);
            break;
        }
    }

    private void showAccountConflictDialog(final LoginResultEntity result) {
        // Confirm keeps the phone-registered account ("phone") and cancel keeps the third-party
        // one ("third_party"). Both pass the same two user ids taken from the 2101 result.
        new ConfirmDialog2().show(this, "发现该手机号码已经注册最喜帐号", "恢复使用该手机号码注册的帐号", "继续使用当前微信/QQ/微博第三方帐号", new ConfirmDialog2.ConfirmListener() {
            @Override
            public void onConfirm() {
                getUserBusiness().loginWithThirdPartyId("phone", result.getData().getPhone_user_id(),
                        result.getData().getThird_party_user_id(), new ResponseCallback<LoginResultEntity>() {

                            @Override
                            public void onSuccess(LoginResultEntity res) {
                                finishBinding(res);
                            }

                            @Override
                            public void onFailure(StateException error) {
                                LoadingDialog.getInstance().dismiss();
                                ErrorHandler.handle(BindMobileNumberActivity.this, error);
                            }
                        });
            }

            @Override
            public void onCancel() {
                getUserBusiness().loginWithThirdPartyId("third_party", result.getData().getPhone_user_id(),
                        result.getData().getThird_party_user_id(), new ResponseCallback<LoginResultEntity>() {

                            @Override
                            public void onSuccess(LoginResultEntity resultEntity) {
                                finishBinding(resultEntity);
                            }

                            @Override
                            public void onFailure(StateException error) {
                                LoadingDialog.getInstance().dismiss();
                                ErrorHandler.handle(BindMobileNumberActivity.this, error);
                            }
                        });
            }
        });
    }

    private void finishBinding(LoginResultEntity result) {
        // Completion comes back through ShareCallback: onShareStart dismisses the loading dialog
        // and closes this screen, while onShareError shows the error.
        getUserBusiness().onLoginSuccess(BindMobileNumberActivity.this, result, null, new ShareCallback() {

            @Override
            public void onShareStart(SHARE_MEDIA media) {
                LoadingDialog.getInstance().dismiss();
                BindMobileNumberActivity.this.finish();
            }

            @Override
            public void onShareError(StateException error, SHARE_MEDIA media) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handle(BindMobileNumberActivity.this, error);
            }
        });
    }

    /**设置密码输入框输入值可见性*/
    private void setPasswordVisible(boolean visible) {
		int inputType;
        // The icon's selected state is the only record of visibility, and the toggle click reads
        // it back to flip it.
        showPasswordIcon.setSelected(visible);
        if (showPasswordIcon.isSelected()) {// 显示明文密码
            // The variation is combined with TYPE_CLASS_TEXT because it only takes effect within
            // the text class.
            inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        } else {
            inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
        }
        passwordInput.setInputType(inputType);
    }

    /**
     * 发送手机验证码至服务器
     * @param phone 手机号码
     * @param type 短信业务类型
     * @param channel  验证码发送渠道
     */
    public void sendMsgCode(String phone, int type, String channel) {
        getUserBusiness().sendMsgCode(phone, type, channel, new ResponseCallback<MsgCodeResultEntity>() {

            @Override
            public void onSuccess(MsgCodeResultEntity result) {
                LoadingDialog.getInstance().dismiss();
                msgSn = result.getData().getMsg_sn();
            }

            @Override
            public void onFailure(StateException error) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handle(BindMobileNumberActivity.this, error);
            }
        });
    }

    public LoginBusiness getUserBusiness() {
        if (userBusiness == null) {
            userBusiness = new LoginBusiness();
        }
        return userBusiness;
    }

    /** 刷新发送验证码按钮 */
    private void refreshSendCodeButton() {
        if (sendCodeButton != null) {
            // Each positive tick schedules the next message one second later, and the handler
            // decrements before refreshing. From 60, the first immediate message shows 59s, and
            // the labels run down to 1s. The next tick reaches 0 and restores the idle state
            // without scheduling again.
            if (countdown > 0) {
                sendCodeButton.setText(countdown + "s");
                sendCodeButton.setBackgroundColor(0xFF8B9CE9);
                countdownHandler.sendEmptyMessageDelayed(countdownMessageWhat, 1000);
                sendCodeButton.setSelected(true);
            } else {// 不再倒数，此时可点击获取验证码
                sendCodeButton.setText("获取验证码");
                sendCodeButton.setBackgroundColor(0xFF000000);
                sendCodeButton.setSelected(false);
            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread creating the activity, so ticks
     * run on the UI thread and may touch the views.
     */
    Handler countdownHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
            case countdownMessageWhat:
                if (sendCodeButton != null) {
                    countdown--;
                    refreshSendCodeButton();
                }
                break;
            }
        }
    };
}
