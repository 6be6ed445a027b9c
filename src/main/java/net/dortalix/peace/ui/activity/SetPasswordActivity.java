/*
 * Lets a user set a password of at least six characters, counted after trimming, with a button
 * that shows or hides the typed text. Confirming sends the password through the login business,
 * records in the stored login info that a password now exists, and closes the screen. Failures go
 * to the shared error handler. The show-password button's selected state is the only visibility
 * flag, and toggling reads it back.
 */
package net.dortalix.peace.ui.activity;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peace.help.utils.AlertUtils;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.LoginInfoEntity;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 设置密码界面
 */
public class SetPasswordActivity extends BaseFragmentActivity {

    private String tag = SetPasswordActivity.class.getSimpleName();

    /**
     * Created lazily by getPasswordBusiness the first time it is needed.
     */
    private LoginBusiness passwordBusiness;

    @ViewInject(R.id.et_input_password)
    EditText passwordInput;          //输入密码框

    @ViewInject(R.id.iv_content_show)
    ImageView showPasswordButton;   //显示密码按钮

    @Override
    protected Object getContentLayout() {
        return R.layout.set_password_activity;
    }

    /**
     * 初始化
     */
    @Override
    protected void initData() {
        // The screen opens with the text hidden, which also sets the toggle button to unselected.
        setPswVisible(false);   //密码不可见
    }

    /**
     * 点击事件
     */
    @Event({R.id.tv_back,R.id.tv_sure,R.id.iv_content_show})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.tv_back:  //返回上一页面
                finish();
                break;
            case R.id.tv_sure:  //确定按钮
                // Trimmed first, so outer spaces do not count: "  abc12 " has five characters and
                // is rejected.
                String password = passwordInput.getText().toString().trim();
                if (password.length() < 6) {
                    AlertUtils.showToast(SetPasswordActivity.this, "输入的密码不足6位");
                } else {
                    // Shown before the request and dismissed in both callbacks.
                    LoadingDialog.getInstance().show(SetPasswordActivity.this);
                    getPasswordBusiness().updatePassword(password, new ResponseCallback<BaseReplyEntity>() {
                        @Override
                        public void onSuccess(BaseReplyEntity info) {
                            LoadingDialog.getInstance().dismiss();
                            // The saved login info is read, its password flag is set to "Y", and
                            // it is saved back so the stored state reflects the new password.
                            LoginInfoEntity loginInfo = LoginManager.getInstance().getLoginInfo();
                            loginInfo.setIs_pwd_exist("Y");
                            LoginManager.getInstance().saveLoginInfo(loginInfo);
                            finish();
                        }

                        @Override
                        public void onFailure(StateException error) {
                            LoadingDialog.getInstance().dismiss();
                            ErrorHandler.handle(SetPasswordActivity.this, error);
                        }
                    });
                }
                break;
            case R.id.iv_content_show:  //是否显示密码按钮
                // The new visibility is the opposite of the button's current selected state.
                setPswVisible(!showPasswordButton.isSelected());
                break;
        }
    }

    /**
     * 是否显示密码
     */
    private void setPswVisible(boolean visible){
        showPasswordButton.setSelected(visible);
        // Each branch combines TYPE_CLASS_TEXT with a password variation, so the field stays plain
        // text and only its masking changes.
        if(showPasswordButton.isSelected()){
            //显示密码
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
        }else{
            //隐藏密码
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
        }
    }

    /**
     * 获取方法
     */
    public LoginBusiness getPasswordBusiness() {
        // Created once and reused on later confirms.
        if (passwordBusiness == null) {
            passwordBusiness = new LoginBusiness();
        }
        return passwordBusiness;
    }
}
