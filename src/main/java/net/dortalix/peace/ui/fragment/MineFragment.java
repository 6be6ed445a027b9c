/*
 * Shows the signed-in user's own page: a profile header, counts in either an artisan row or a
 * regular row, entries for messages, favourites, follows and fans, and an update check. Whenever
 * the page becomes visible, through onStart or setUserVisibleHint, it refreshes the unread badge
 * and, if logged in, asks UserProfileHelper for the user's info. The onSuccess and onFailure
 * callbacks store that data in the LoginManager singleton and then redraw everything from the
 * store through refreshUserView. Drawing and click handling share state through the views
 * themselves: the action button's text picks its destination, and the join banner's tag decides
 * whether it opens the artisan form.
 */
package net.dortalix.peace.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import java.util.Map;

import net.dortalix.peace.HappyApp;
import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragment;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.callback.UpgradeCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.MessageNumEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.UserInfoEntity;
import net.dortalix.peace.entity.result.CheckUpgradeResultEntity;
import net.dortalix.peace.entity.result.GetUserInfoResultEntity;
import net.dortalix.peace.manager.ConfigManager;
import net.dortalix.peace.manager.LoginManager;
import net.dortalix.peace.manager.MessageCounter;
import net.dortalix.peace.ui.activity.ArtisanArchivesActivity;
import net.dortalix.peace.ui.activity.BindMobileNumberActivity;
import net.dortalix.peace.ui.activity.EditProfileActivity;
import net.dortalix.peace.ui.activity.EditProfileTagActivity;
import net.dortalix.peace.ui.activity.FansActivity;
import net.dortalix.peace.ui.activity.FavorActivity;
import net.dortalix.peace.ui.activity.FeedbackActivity;
import net.dortalix.peace.ui.activity.FollowsActivity;
import net.dortalix.peace.ui.activity.LoginActivity;
import net.dortalix.peace.ui.activity.MessageActivity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.activity.SetPasswordActivity;
import net.dortalix.peace.ui.activity.SettingActivity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.ui.view.UpgradeDialog;
import net.dortalix.peace.utils.ErrorHandler;
import net.dortalix.peace.utils.PhoneUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MineFragment extends BaseFragment implements ResponseCallback<GetUserInfoResultEntity>, UpgradeCallback {


    /**
     * These labels are shown on actionView by refreshUserView and compared again by
     * handleActionClick, so each constant links what the button says to where it leads; a label
     * changed outside these constants would make the click do nothing.
     */
    private static final String PROFILE_TAG_LABEL = "个人标签";
    private static final String SET_PASSWORD_LABEL = "设置密码";
    private static final String LOGIN_LABEL = "立即登录";
    private static final String EDIT_PROFILE_LABEL = "编辑资料";
    private static final String BIND_PHONE_LABEL = "绑定手机号";

    // profile section
    @ViewInject(R.id.tv_join_artist)
    private TextView joinArtistView;
    @ViewInject(R.id.civ_avatar)
    private CircleImageView avatarView;
    @ViewInject(R.id.iv_v)
    private ImageView verifiedIcon;
    @ViewInject(R.id.tv_nickname)
    private TextView nicknameView;
    @ViewInject(R.id.tv_age)
    private TextView ageView;
    @ViewInject(R.id.iv_gender)
    private ImageView genderIcon;
    /**
     * One button whose text and target change with the user's state: login when signed out,
     * otherwise the first unfinished setup step.
     */
    @ViewInject(R.id.tv_action)
    private TextView actionView;

    // statistics for artisans

    @ViewInject(R.id.layout_user_extra)
    private View userExtraLayout;
    /**
     * Count row used only when the user info marks the user as an artisan; the row at
     * layout_user_extra2 shows the same three counts for everyone else.
     */
    @ViewInject(R.id.works_number)
    private TextView worksNumberView;
    @ViewInject(R.id.diary_number)
    private TextView diaryNumberView;
    @ViewInject(R.id.help_number)
    private TextView helpNumberView;

    // statistics for other users

    @ViewInject(R.id.layout_user_extra2)
    private View userExtraLayout2;
    @ViewInject(R.id.works_number2)
    private TextView worksNumberView2;
    @ViewInject(R.id.diary_number2)
    private TextView diaryNumberView2;
    @ViewInject(R.id.help_number2)
    private TextView helpNumberView2;

    // message, favor, follow and fans entries

    @ViewInject(R.id.layout_mine_message)
    private View messageLayout;
    @ViewInject(R.id.layout_mine_favor)
    private View favorLayout;
    @ViewInject(R.id.layout_mine_follow)
    private View followLayout;
    @ViewInject(R.id.layout_mine_fans)
    private View fansLayout;

    // message section
    @ViewInject(R.id.tv_num_message)
    private TextView messageNumView;

    // 版本信息
    @ViewInject(R.id.tv_current_version)
    private TextView currentVersionView;


    @Override
    public int getLayoutId() {
        return R.layout.mine_fragment;
    }

    /**
     * Only the visible page loads, because the pager's other fragments also get onStart; a hidden
     * page is refreshed later through setUserVisibleHint.
     */
    public void onStart() {
        super.onStart();
        if (getUserVisibleHint()) {
            updateMessageBadge();
            // A logged-out user gets no request, only the signed-out layout drawn straight away.
            if (new LoginBusiness().checkLogin(activity, false)) {
                loadUserInfo();
            } else {
                refreshUserView();
            }
        }
    }

    /**
     * The result comes back asynchronously to this fragment's onSuccess or onFailure, which both
     * end in refreshUserView.
     */
    private void loadUserInfo() {
        new UserProfileHelper().fetchSelfInfo(this);
    }

    /**
     * Runs when the pager switches pages; the getView check skips the refresh when the hint
     * arrives before the view exists, because the injected views are not set yet.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            updateMessageBadge();
            if (new LoginBusiness().checkLogin(activity, false)) {
                loadUserInfo();
            } else {
                refreshUserView();
            }
        }
    }

    /**
     * Stores the response first so that refreshUserView, which reads only from LoginManager, draws
     * the new values.
     */
    @Override
    public void onSuccess(GetUserInfoResultEntity response) {
        LoadingDialog.getInstance().dismiss();
        saveUserInfo(response);
        refreshUserView();
    }

    /**
     * A failed request still redraws, using whatever LoginManager already holds from an earlier
     * load.
     */
    @Override
    public void onFailure(StateException stateException) {
        LoadingDialog.getInstance().dismiss();
        refreshUserView();
    }

    /**
     * A response with no data block changes nothing stored; user_info may be missing while the
     * counts and flags are still saved.
     */
    private void saveUserInfo(GetUserInfoResultEntity responseEntity) {
        GetUserInfoResultEntity.GetUserInfoDataEntity dataEntity = responseEntity.getData();
        if (dataEntity != null) {
            UserInfoEntity userInfoEntity = dataEntity.getUser_info();
            if (userInfoEntity != null) {
                LoginManager.getInstance().saveUserInfo(userInfoEntity);
            }
            // The counts are turned into strings and kept in these LoginManager fields, which
            // refreshUserView reads back as they stand: works number through getUid, diary number
            // through getPhone, question number through getAvatarUrl.
            LoginManager.getInstance().setPhone("" + dataEntity.getDiary_number());
            LoginManager.getInstance().setNickname("" + dataEntity.getMy_follow_number());
            LoginManager.getInstance().setUid("" + dataEntity.getWorks_number());
            LoginManager.getInstance().setAvatarUrl("" + dataEntity.getMy_question_number());
            LoginManager.getInstance().setSecretKey("" + dataEntity.getMy_fans_number());
            // The artisan flag is kept through setSignature and the auditing flag through
            // setAddress; refreshUserView compares both with "Y" to pick the join banner's state.
            LoginManager.getInstance().setSignature(dataEntity.getIs_artisan());
            LoginManager.getInstance().setAddress(dataEntity.getIs_auditing());
        }
    }

    /**
     * Draws the whole page from LoginManager alone and makes no network call, so it is safe to
     * call after either callback or with no data at all.
     */
    private void refreshUserView() {
        currentVersionView.setText(String.format(getString(R.string.label_current_version_template), PhoneUtils.getVersionName()));

        // The signed-out branch resets every header view and hides the count rows and the four
        // entries, so nothing from an earlier signed-in user stays on screen.
        if (!new LoginBusiness().checkLogin(activity, false)) {
            avatarView.setImageResource(R.drawable.ic_default_avatar_male);
            nicknameView.setText("喜友，你好");
            ageView.setText("");


            // 成为达人引导加入view
            joinArtistView.setVisibility(View.VISIBLE);
            joinArtistView.setText("我是发型师/美甲师/美容师，加入最喜一展才华");
            joinArtistView.setBackgroundColor(0xFFD9DFFB);
            joinArtistView.setTextColor(0xFF6277D9);
            Drawable right = getResources().getDrawable(R.drawable.blue_right_arrow);
            joinArtistView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
            // A null tag lets a click on the banner open ArtisanArchivesActivity; see the
            // tv_join_artist case in onClick.
            joinArtistView.setTag(null);


            verifiedIcon.setVisibility(View.INVISIBLE);
            genderIcon.setVisibility(View.INVISIBLE);


            // 判断用户是否登录，登录后判断是否需要填充和修改资料，点击底部按钮跳转着重于处理第一个问题
            actionView.setText(LOGIN_LABEL);
            actionView.setVisibility(View.VISIBLE);

            // 达人简单统计信息（复合需要登录后才可见）
            userExtraLayout.setVisibility(View.GONE);
            userExtraLayout2.setVisibility(View.GONE);


            // 底部四个tab条目（复合需要登录后才可见）
            messageLayout.setVisibility(View.GONE);
            favorLayout.setVisibility(View.GONE);
            followLayout.setVisibility(View.GONE);
            fansLayout.setVisibility(View.GONE);

        } else {

            // 底部四个tab条目（复合需要登录后才可见）
            messageLayout.setVisibility(View.VISIBLE);
            favorLayout.setVisibility(View.VISIBLE);
            followLayout.setVisibility(View.VISIBLE);
            fansLayout.setVisibility(View.VISIBLE);

            // 判断用户是否登录，登录后判断是否需要填充和修改资料，点击底部按钮跳转着重于处理第一个问题

            if (!new UserProfileHelper().isPhoneBound()) {
                actionView.setText(BIND_PHONE_LABEL);
                actionView.setVisibility(View.VISIBLE);
            } else if (!new UserProfileHelper().isPasswordSet()) {
                actionView.setText(SET_PASSWORD_LABEL);
                actionView.setVisibility(View.VISIBLE);
            } else if (!new UserProfileHelper().isProfileComplete()) {
                actionView.setText(EDIT_PROFILE_LABEL);
                actionView.setVisibility(View.VISIBLE);
            } else if (!new UserProfileHelper().hasTags()) {
                actionView.setText(PROFILE_TAG_LABEL);
                actionView.setVisibility(View.VISIBLE);
            } else {
                actionView.setText("");
                actionView.setVisibility(View.GONE);
            }


            UserInfoEntity userInfoEntity = LoginManager.getInstance().getUserInfo();
            if (userInfoEntity != null) {
                // 设置头像和性别标志
                if ("F".equals(userInfoEntity.getGender())) {
                    ErrorHandler.showAvatar(avatarView, userInfoEntity.getAvatar(), "F");
                    genderIcon.setImageResource(R.drawable.women);
                    genderIcon.setVisibility(View.VISIBLE);
                } else if ("M".equals(userInfoEntity.getGender())) {
                    ErrorHandler.showAvatar(avatarView, userInfoEntity.getAvatar(), "M");
                    genderIcon.setImageResource(R.drawable.man);
                    genderIcon.setVisibility(View.VISIBLE);
                } else {
                    genderIcon.setVisibility(View.INVISIBLE);
                }
                nicknameView.setText(userInfoEntity.getNickname());
                // The age is shown with a suffix, so a missing age shows whatever getAge turns
                // into as a string.
                ageView.setText(userInfoEntity.getAge() + "岁");
                if ("Y".equals(userInfoEntity.getIs_daren())) {
                    verifiedIcon.setVisibility(View.VISIBLE);
                } else {
                    verifiedIcon.setVisibility(View.INVISIBLE);
                }

                // 成为达人引导加入view
                if ("Y".equalsIgnoreCase(LoginManager.getInstance().getAddress())) {
                    joinArtistView.setVisibility(View.VISIBLE);
                    joinArtistView.setText("身份认领审核中，请留意系统消息或短信");
                    joinArtistView.setBackgroundColor(0xFFFCF4BE);
                    joinArtistView.setTextColor(0xFFFF9500);
                    joinArtistView.setCompoundDrawables(null, null, null, null);
                    joinArtistView.setTag(false);
                } else if ("Y".equals(LoginManager.getInstance().getSignature())) {
                    joinArtistView.setVisibility(View.VISIBLE);
                    joinArtistView.setText("如需更新设计师档案，请点击这里");
                    joinArtistView.setBackgroundColor(0xFFD9DFFB);
                    joinArtistView.setTextColor(0xFF6277D9);
                    Drawable right = getResources().getDrawable(R.drawable.blue_right_arrow);
                    joinArtistView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                    joinArtistView.setTag(null);
                } else {
                    joinArtistView.setVisibility(View.VISIBLE);
                    joinArtistView.setText("我是发型师/美甲师/美容师，加入最喜一展才华");
                    joinArtistView.setBackgroundColor(0xFFD9DFFB);
                    joinArtistView.setTextColor(0xFF6277D9);
                    Drawable right = getResources().getDrawable(R.drawable.blue_right_arrow);
                    joinArtistView.setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
                    joinArtistView.setTag(null);
                }

                // 达人简单统计信息
                if ("Y".equals(userInfoEntity.getIs_artisan())) {
                    userExtraLayout.setVisibility(View.VISIBLE);
                    userExtraLayout2.setVisibility(View.GONE);
                    worksNumberView.setText(LoginManager.getInstance().getUid());
                    diaryNumberView.setText(LoginManager.getInstance().getPhone());
                    helpNumberView.setText(LoginManager.getInstance().getAvatarUrl());
                } else {
                    userExtraLayout2.setVisibility(View.VISIBLE);
                    userExtraLayout.setVisibility(View.GONE);
                    worksNumberView2.setText(LoginManager.getInstance().getUid());
                    diaryNumberView2.setText(LoginManager.getInstance().getPhone());
                    helpNumberView2.setText(LoginManager.getInstance().getAvatarUrl());
                }

            }

        }
    }

    /**
     * xUtils binds every listed view id to this one handler. An id used in the switch but missing
     * from this list would never be delivered here.
     */
    @Event({R.id.layout_account_info,
            R.id.tv_action,
            R.id.layout_works, R.id.layout_works2,
            R.id.layout_diary, R.id.layout_diary2,
            R.id.layout_help_question, R.id.layout_help_question2,
            R.id.layout_mine_message, R.id.layout_mine_favor, R.id.layout_mine_follow, R.id.layout_mine_fans,
            R.id.layout_mine_invite, R.id.layout_mine_feedback, R.id.layout_mine_update, R.id.layout_mine_setting,
            R.id.tv_join_artist})
    private void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.layout_account_info:
                openPersonalDetails();
                break;
            case R.id.tv_join_artist:
                // The tag set by refreshUserView gates navigation: null opens the artisan form,
                // and the false set while auditing blocks it.
                if (joinArtistView.getTag() == null) {
                    startActivity(new Intent(activity, ArtisanArchivesActivity.class));
                }
                break;
            case R.id.tv_action:
                // The view is passed on because the destination is decided by the text currently
                // shown on it.
                handleActionClick((TextView) view);

                break;
            case R.id.layout_works:
            case R.id.layout_works2:
                // Each pair of ids, one for the artisan row and one for the regular row, opens the
                // same personal page tab, named by a "#" string passed as an extra.
                openUserList("#worksList");
                break;
            case R.id.layout_diary:
            case R.id.layout_diary2:
                openUserList("#diaryList");
                break;
            case R.id.layout_help_question:
            case R.id.layout_help_question2:
                openUserList("#questionList");
                break;
            case R.id.layout_mine_message:
                startActivity(new Intent(activity, MessageActivity.class));
                break;
            case R.id.layout_mine_favor:
                startActivity(new Intent(activity, FavorActivity.class));
                break;
            case R.id.layout_mine_follow:
                startActivity(new Intent(activity, FollowsActivity.class));
                break;
            case R.id.layout_mine_fans:
                startActivity(new Intent(activity, FansActivity.class));
                break;
            case R.id.layout_mine_invite:
                // Without a config map the invite entry does nothing; values missing from the map
                // are passed to ShareInfoEntity as null.
                Map<String, String> configMap = ConfigManager.getInstance().getConfigMap();
                if (configMap != null) {
                    ShareInfoEntity shareInfoEntity = new ShareInfoEntity();
                    shareInfoEntity.setShare_title(configMap.get("INVITE_SHARE_TITLE"));
                    shareInfoEntity.setShare_ui_title(configMap.get("INVITE_UI_TITLE"));
                    shareInfoEntity.setShare_content(configMap.get("INVITE_SHARE_CONTENT"));
                    shareInfoEntity.setShare_image(configMap.get(""));
                    shareInfoEntity.setShare_url(configMap.get("INVITE_SHARE_URL"));
                    new SharePopup(activity, true, shareInfoEntity);
                }
                break;
            case R.id.layout_mine_feedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            case R.id.layout_mine_update:
                // The loading dialog stays up until onUpgradeResult dismisses it; PhoneUtils
                // supplies the installed version code for the comparison.
                LoadingDialog.getInstance().show(activity);
                new CommunityBusiness().checkUpgrade(activity, PhoneUtils.getVersionCode(), this);
                break;
            case R.id.layout_mine_setting:
                startActivity(new Intent(activity, SettingActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Dispatches on the text the button currently shows. An empty label, used when every setup
     * step is done, matches no branch and does nothing.
     */
    private void handleActionClick(TextView view) {
        String actionLabel = view.getText().toString();

        if (LOGIN_LABEL.equals(actionLabel)) {
            startActivity(new Intent(activity, LoginActivity.class));
        } else if (BIND_PHONE_LABEL.equals(actionLabel)) {
            startActivity(new Intent(activity, BindMobileNumberActivity.class));
        } else if (PROFILE_TAG_LABEL.equals(actionLabel)) {
            startActivity(new Intent(activity, EditProfileTagActivity.class));
        } else if (EDIT_PROFILE_LABEL.equals(actionLabel)) {
            startActivity(new Intent(activity, EditProfileActivity.class));
        } else if (SET_PASSWORD_LABEL.equals(actionLabel)) {
            startActivity(new Intent(activity, SetPasswordActivity.class));
        }
    }


    /**
     * Unlike the page refresh, this uses the one-argument checkLogin; the page opens only when
     * user info is stored, keyed by the user id turned into a string.
     */
    private void openPersonalDetails() {
        if (new LoginBusiness().checkLogin(activity)) {
            UserInfoEntity userInfoEntity = LoginManager.getInstance().getUserInfo();
            if (userInfoEntity != null) {
                startActivity(new Intent(activity, PersonalDetailsActivity.class).putExtra(AppKeys.IntentExtras.showUserId, userInfoEntity.getUser_id() + ""));
            }
        }
    }



    /**
     * Opens the same PersonalDetailsActivity as the header, with an extra tag that picks the tab;
     * it does nothing when no user info is stored.
     */
    private void openUserList(String fragmentTag) {
        UserInfoEntity user = LoginManager.getInstance().getUserInfo();
        if (user != null) {
            Intent intent = new Intent(activity, PersonalDetailsActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showUserId, user.getUser_id() + "");
            intent.putExtra(AppKeys.IntentExtras.showPersonalHomepageTab, fragmentTag);
            startActivity(intent);
        }
    }



    /**
     * Returns early when the host activity is finishing, so no dialog or toast is attached to a
     * closing window.
     */
    @Override
    public void onUpgradeResult(CheckUpgradeResultEntity.CheckUpgradeDataEntity entity, int resultCode, String msg) {
        if (activity.isFinishing())
            return;
        LoadingDialog.getInstance().dismiss();
        // Result code 5020 shows the no-new-version dialog; code 2000 opens UpgradeDialog with the
        // entity only when the entity is not null.
        if (resultCode == 5020) {
            new ConfirmDialog().show(activity, R.string.title_no_new_version, R.string.title_fine, null);
        } else if (entity != null && resultCode == 2000) {
            UpgradeDialog dialog = new UpgradeDialog();
            dialog.show(activity, entity);
            String content = HappyApp.getInstance().getString(R.string.title_update_title) + entity.getVersion_name();
        } else if (TextUtils.isEmpty(msg)) {
            AlertUtils.showToast(activity, R.string.tips_error_network_error);
        } else {
            AlertUtils.showToast(activity, msg);
        }
    }

    /**
     * Public, so the host can refresh the badge when counts change. It sums the comment, save,
     * system and thumb counts from MessageCounter; for example 2 + 0 + 1 + 3 shows "6", while a
     * total of 0 or less hides the badge.
     */
    public void updateMessageBadge() {
        MessageNumEntity messageNum = MessageCounter.getInstance().getMessageNum();
        int num = messageNum.getNum_comment() + messageNum.getNum_save() + messageNum.getNum_system();
        int numThumb = messageNum.getNum_thumb();
        int totalNum = num + numThumb;
        if (totalNum > 0) {
            messageNumView.setVisibility(View.VISIBLE);
            messageNumView.setText(String.valueOf(totalNum));
        } else {
            messageNumView.setVisibility(View.GONE);
        }
    }
}
