/*
 * Settings screen whose rows depend on login state and route taps to other activities. initData
 * asks LoginBusiness whether the user is logged in and asks UserProfileHelper about phone binding
 * and password state, then shows or hides the matching rows and labels the password row. onClick
 * later reads that label back to choose between the set-password and reset-password screens, so
 * the TextView text doubles as state. Logout goes through a confirmation dialog, and only a
 * successful logout reopens the main screen.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.ui.view.ConfirmDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SettingActivity extends BaseFragmentActivity{

    @ViewInject(R.id.tv_title) private TextView titleView;
    @ViewInject(R.id.tv_setPasswordTag) private TextView setPasswordTagView;
    @ViewInject(R.id.layout_login) private View loginLayout;
    @ViewInject(R.id.layout_bind_mobile_number) private View bindMobileLayout;
    @ViewInject(R.id.layout_set_password) private View setPasswordLayout;
    @ViewInject(R.id.layout_set_personal_tag) private View personalTagLayout;
    @ViewInject(R.id.layout_logout) private View logoutLayout;

    /**
     * Each label is both shown in the password row and compared against in onClick, so a change to
     * either string changes the display and the routing together.
     */
    private final static String PASSWORD_SET_LABEL = "设置密码";
    private final static String PASSWORD_RESET_LABEL = "重置密码";

    @Override
    protected Object getContentLayout() {
        return R.layout.setting_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        titleView.setText("设置");

        // Logged in: swap the login row for logout and reveal the account rows. The else branch
        // hides every account row, so a logged-out user sees only the login entry among these.
        if(new LoginBusiness().checkLogin(this, false)) {
            loginLayout.setVisibility(View.GONE);
            logoutLayout.setVisibility(View.VISIBLE);

            // The bind row appears only while no phone number is bound.
            if(!new UserProfileHelper().isPhoneBound()){
                bindMobileLayout.setVisibility(View.VISIBLE);
            } else {
                bindMobileLayout.setVisibility(View.GONE);
            }

            // Both branches leave the row visible; only the label differs, and that label is what
            // onClick uses to pick the screen.
            if(!new UserProfileHelper().isPasswordSet()){
                // not set, just display the set item
                setPasswordLayout.setVisibility(View.VISIBLE);
                setPasswordTagView.setText(PASSWORD_SET_LABEL);
            } else {
                // if set, reset the title text
                setPasswordLayout.setVisibility(View.VISIBLE);
                setPasswordTagView.setText(PASSWORD_RESET_LABEL);
            }
            personalTagLayout.setVisibility(View.VISIBLE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            logoutLayout.setVisibility(View.GONE);
            bindMobileLayout.setVisibility(View.GONE);
            setPasswordLayout.setVisibility(View.GONE);
            personalTagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * xUtils binds clicks on these ids to onClick, so a new clickable row must be added to this
     * list as well as to the switch below.
     */
    @Event({R.id.iv_back, R.id.layout_login,
            R.id.layout_bind_mobile_number, R.id.layout_set_password, R.id.layout_set_personal_tag,
            R.id.layout_about_app, R.id.layout_logout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_login:
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                break;
            case R.id.layout_bind_mobile_number:
                startActivity(new Intent(SettingActivity.this, BindMobileNumberActivity.class));
                break;
            case R.id.layout_set_password:
                // Compares the row's current text with the set label written in initData: a match
                // opens SetPasswordActivity, and any other text opens the reset screen.
                if(PASSWORD_SET_LABEL.equals(setPasswordTagView.getText())) {
                    startActivity(new Intent(SettingActivity.this, SetPasswordActivity.class));
                } else {
                    startActivity(new Intent(SettingActivity.this, ResetPasswordActivity.class));
                }
                break;
            case R.id.layout_set_personal_tag:
                startActivity(new Intent(SettingActivity.this, EditProfileTagActivity.class));
                break;
            case R.id.layout_about_app:
                // Builds a UrlEntity from the about-page URL that ConfigManager resolves for this
                // type, and hands it to CommonWebActivity under the toUrlShow key.
                UrlEntity urlEntity = new UrlEntity();
                urlEntity.setUrl_show(ConfigManager.getInstance().buildUrl(TypeCom.UrlType.ABOUT_DORTALIX));
                startActivity(new Intent(SettingActivity.this, CommonWebActivity.class).putExtra(AppKeys.IntentExtras.toUrlShow, urlEntity));
                break;
            case R.id.layout_logout:
                showLogoutDialog();
            default:
                break;
        }
    }

    /**
     * On cancel the listener does nothing, leaving the user on this screen unchanged.
     */
    private void showLogoutDialog(){
        new ConfirmDialog().show(SettingActivity.this, R.string.tips_logout, R.string.title_confirm_dont_logout, R.string.title_confirm_logout, new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                // Navigation happens only when logout() returns true; on false this callback does
                // nothing more.
                if(new LoginBusiness().logout()) {
                    // The home tab index is passed as the string "0", not as an int extra.
                    startActivity(new Intent(SettingActivity.this, MainFragmentActivity.class).putExtra(AppKeys.IntentExtras.mainhomeIndex, String.valueOf(0)));
                    finish();
                }
            }
        });
    }

}
