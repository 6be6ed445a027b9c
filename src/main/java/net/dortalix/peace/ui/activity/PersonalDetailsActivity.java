/*
 * Shows a user's home page in a web view and adds native actions for sharing, following and
 * calling. initData reads the user id from the intent and closes at once if it is not a number. It
 * then fetches the user detail behind a loading dialog. On success, refreshUi loads the detail's
 * page URL and decides whether the contact row appears. The web view also drives the title bar:
 * the page title fills it, scrolling reveals it and reaching the top hides it. Follow state lives
 * in detail's is_favorite flag, which the save click changes only after the follow or unfollow
 * request succeeds.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import net.dortalix.peace.R;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.FollowBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.UserProfileHelper;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.UserDetailResultEntity;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.ui.view.ShowWebView2;
import net.dortalix.peace.ui.view.SharePopup;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人（手艺人／商家）主页
 */
public class PersonalDetailsActivity extends BaseFragmentActivity {

    @ViewInject(R.id.webView)
    private ShowWebView2 webView;

    @ViewInject(R.id.iv_save)
    private ImageView saveIcon;

    @ViewInject(R.id.rl_phone)
    private View phoneLayout;

    @ViewInject(R.id.tv_phone)
    private TextView phoneView;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    /**
     * Parsed from the intent extra and used both for the detail fetch and for the follow and
     * unfollow requests.
     */
    int userId;

    /**
     * Null until the detail fetch succeeds. Each click branch either checks it or goes through
     * isFavorite, which returns false while it is null.
     */
    UserDetailResultEntity.UserDetailDataEntity detail;

    /**
     * Optional suffix appended to the page URL, read from the intent.
     */
    String source;

    @Override
    protected Object getContentLayout() {
        return R.layout.personal_details_activity;
    }

    @Override
    public void initData() {
        super.initData();
        String userIdString = getIntent().getStringExtra(AppKeys.IntentExtras.showUserId);
        source = getIntent().getStringExtra(AppKeys.IntentExtras.showPersonalHomepageTab);
        try {
            // Integer.valueOf throws on a missing or non-numeric extra. For example, "42" gives
            // 42, while null or "abc" closes the screen before any request is sent.
            userId = Integer.valueOf(userIdString);
        } catch (Exception e) {
            this.finish();
            return;
        }
        // Shown before the request and dismissed in both onSuccess and onFailure.
        LoadingDialog.getInstance().show(this);
        UserProfileHelper helper = new UserProfileHelper();
        helper.fetchUserDetail(userId, new ResponseCallback<UserDetailResultEntity>() {
            @Override
            public void onSuccess(UserDetailResultEntity userDetailResultEntity) {
                LoadingDialog.getInstance().dismiss();
                detail = userDetailResultEntity.getData();
                refreshUi();
            }

            @Override
            public void onFailure(StateException exception) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handle(PersonalDetailsActivity.this, exception);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (PersonalDetailsActivity.this.titleView != null) {
                    // The loaded page's title replaces the title text.
                    PersonalDetailsActivity.this.titleView.setText(title);
                }
            }
        });
        webView.setOnScrollChangeListener(new ShowWebView2.OnScrollChangeListener() {
            @Override
            public void onScrolling(int scrollX, int scrollY, int dx, int dy) {
                // Any scroll reveals the title and onScrollToTop hides it again, so the title is
                // visible only while the page is scrolled away from the top.
                if (PersonalDetailsActivity.this.titleView != null && PersonalDetailsActivity.this.titleView.getVisibility() != View.VISIBLE) {
                    PersonalDetailsActivity.this.titleView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollToBottom(int scrollX, int scrollY, int dx, int dy) {
            }

            @Override
            public void onScrollToTop(int scrollX, int scrollY, int dx, int dy) {
                if (PersonalDetailsActivity.this.titleView != null) {
                    PersonalDetailsActivity.this.titleView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every onStart, so it also runs each time the user comes back to this screen.
        webView.refreshUrl();
    }

    private void refreshUi() {
        if (detail != null) {
            // The suffix is joined with no separator. For example, open_url "page" with source
            // "tab" loads "pagetab", so source must carry any separator it needs.
            if (TextUtils.isEmpty(source)) {
                webView.loadUrl(detail.getOpen_url());
            } else {
                webView.loadUrl(detail.getOpen_url() + source);
            }

            if ("N".equalsIgnoreCase(detail.getIs_view_self())) {
                saveIcon.setVisibility(View.VISIBLE);
                refreshSaveIcon();
            } else {
                saveIcon.setVisibility(View.GONE);
            }
            saveIcon.setVisibility(View.GONE);

            // A phone number is looked up only when is_view_self is "N" in any case. The artisan's
            // phone is used first, and the store's phone only when the artisan has none.
            String phone = null;
            if ("N".equalsIgnoreCase(detail.getIs_view_self())) {
                if (detail.getArtisan_info() != null && !TextUtils.isEmpty(detail.getArtisan_info().getArtist_phone())) {
                    phone = detail.getArtisan_info().getArtist_phone();
                }
                if (TextUtils.isEmpty(phone)) {
                    if (detail.getStore_info() != null && !TextUtils.isEmpty(detail.getStore_info().getPhone())) {
                        phone = detail.getStore_info().getPhone();
                    }
                }
            }
            if (TextUtils.isEmpty(phone)) {
                phoneLayout.setVisibility(View.GONE);
            } else {
                phoneLayout.setVisibility(View.VISIBLE);
                // The label names the artisan even when the number came from the store. Without
                // artisan info it shows just the prefix.
                phoneView.setText("联系" + (detail.getArtisan_info() != null ? detail.getArtisan_info().getArtist_name() : ""));
            }
        }
    }

    private boolean isFavorite() {
        // Only "Y", in any case, counts as followed. A null detail, a null flag or any other value
        // reads as not followed.
        return detail != null && "Y".equalsIgnoreCase(detail.getIs_favorite());
    }

    private void refreshSaveIcon() {
        if (isFavorite()) {
            saveIcon.setImageResource(R.drawable.work_save_yes);
        } else {
            saveIcon.setImageResource(R.drawable.work_save_no);
        }
    }

    @Event(value = {R.id.iv_back, R.id.iv_save, R.id.iv_share, R.id.tv_phone})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_share:
                // Does nothing until the detail and its share info have loaded.
                if (detail != null && detail.getShare_info() != null) {
                    new SharePopup(this, true, detail.getShare_info());
                }
                break;
            case R.id.iv_save:
                // Both follow and unfollow run only when checkLogin returns true.
                if (new LoginBusiness().checkLogin(this)) {
                    if (isFavorite()) {
                        //已被收藏，取消
                        new FollowBusiness().unfollowUser(userId, new ResponseCallback<BaseReplyEntity>() {
                            @Override
                            public void onSuccess(BaseReplyEntity baseReplyEntity) {
                                // The flag and icon change only once the server accepts the
                                // request, so a failed call leaves them as they were.
                                detail.setIs_favorite("N");
                                refreshSaveIcon();
                            }

                            @Override
                            public void onFailure(StateException exception) {
                                ErrorHandler.handle(PersonalDetailsActivity.this, exception);
                            }
                        });
                    } else if (detail != null) {
                        //未收藏，收藏
                        new FollowBusiness().followUser(userId, new ResponseCallback<BaseReplyEntity>() {
                            @Override
                            public void onSuccess(BaseReplyEntity baseReplyEntity) {
                                detail.setIs_favorite("Y");
                                refreshSaveIcon();
                            }

                            @Override
                            public void onFailure(StateException exception) {
                                ErrorHandler.handle(PersonalDetailsActivity.this, exception);
                            }
                        });
                    }
                }
                break;
            case R.id.tv_phone:
                // Follows the same order as refreshUi: the artisan phone first, then the store
                // phone. ACTION_CALL places the call directly instead of opening the dialer.
                if (detail != null && detail.getArtisan_info() != null && !TextUtils.isEmpty(detail.getArtisan_info().getArtist_phone())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detail.getArtisan_info().getArtist_phone()));
                    startActivity(intent);
                } else if (detail != null && detail.getStore_info() != null && !TextUtils.isEmpty(detail.getStore_info().getPhone())) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + detail.getStore_info().getPhone()));
                    startActivity(intent);
                }
                break;

        }
    }


}
