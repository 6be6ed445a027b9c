/*
 * Collects a contact mobile number, landline and QQ number and submits them as an application to
 * open customer appointments. initData pre-fills the mobile field from the logged-in user's phone
 * and the landline from LoginManager. The submit button sends an ApplyOpenAppointRequestEntity
 * through OpenAppointService, with this activity as the callback. The loading dialog is shown once
 * the request has started and is hidden in both onSuccess and onFailure, so each request must end
 * in one of those two callbacks.
 */
package net.dortalix.peace.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import net.dortalix.peace.R;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.OpenAppointService;
import net.dortalix.peace.entity.ApplyOpenAppointRequestEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.ApplyOpenAppointResultEntity;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ApplyOpenAppointActivity extends BaseFragmentActivity implements ResponseCallback<ApplyOpenAppointResultEntity> {
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.et_mobile_number)
    private TextView mobileView;
    @ViewInject(R.id.et_tel_number)
    private TextView telView;
    @ViewInject(R.id.et_qq)
    private TextView qqView;

    @Override
    protected Object getContentLayout() {
        return R.layout.apply_open_appoint_activity;
    }

    @Override
    protected void initData() {
        super.initData();
        titleView.setText("顾客预约服务");
        // The user info may be null. In that case the mobile field stays empty, and submitting is
        // refused until the user types a number.
        UserInfoEntity userInfoEntity = LoginManager.getInstance().getUserInfo();
        if (userInfoEntity != null) {
            mobileView.setText(userInfoEntity.getPhone());
        }
        telView.setText(LoginManager.getInstance().getTelNumber());
    }

    @Event({R.id.iv_back, R.id.apply_open_appoint})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.apply_open_appoint:
                submitApply();
                break;
        }
    }

    private void submitApply() {
        String mobile = mobileView.getText().toString();
        String tel = telView.getText().toString();
        String qq = qqView.getText().toString();

        // Only the mobile number is required. The landline and QQ fields may be empty strings and
        // are sent unchanged.
        if (TextUtils.isEmpty(mobile)) {
            AlertUtils.showToast(this, "请填写联系手机");
        } else {
            ApplyOpenAppointRequestEntity requestEntity = new ApplyOpenAppointRequestEntity();
            requestEntity.setContact_phone(mobile);
            requestEntity.setFixed_tel(tel);
            requestEntity.setContact_qq(qq);
            new OpenAppointService().applyOpenAppoint(requestEntity, this);
            LoadingDialog.getInstance().showLoading(this);
        }
    }

    @Override
    public void onSuccess(ApplyOpenAppointResultEntity applyOpenAppointResultEntity) {
        LoadingDialog.getInstance().hideLoading();
        // On success a confirmation toast is shown and the screen closes. The fields of the result
        // entity are not read.
        AlertUtils.showToast(this, "申请已提交，我们会在3个工作日内联系您，感谢支持！");
        finish();
    }

    @Override
    public void onFailure(StateException e) {
        LoadingDialog.getInstance().hideLoading();
        ErrorHandler.handleError(this, e);
    }
}
