/*
 * A WebView that turns in-page links starting with "cmd" into native app actions, such as opening
 * detail, edit or publish screens, showing a share popup, or following a user. Each constructor
 * calls initSettings, which enables JavaScript and installs a WebViewClient. That client passes
 * cmd links to handleCommand and then to the optional UrlCmdListener, but only when
 * ServerConfig.isOwnPage accepts the page currently shown. Follow and unfollow report back to the
 * page by reloading its URL with a result fragment through loadUrlWithSuffix. Scroll changes are
 * classed as top, bottom or in between and reported to an optional ScrollListener.
 */
package net.dortalix.peace.ui.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.peace.help.O2OHelp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.FollowBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.ServerConfig;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.ui.activity.BitmapDetailActivity;
import net.dortalix.peace.ui.activity.ClaimArtisanActivity;
import net.dortalix.peace.ui.activity.CommonWebActivity;
import net.dortalix.peace.ui.activity.DiaryDetailActivity;
import net.dortalix.peace.ui.activity.EditDiaryActivity;
import net.dortalix.peace.ui.activity.EditHelpActivity;
import net.dortalix.peace.ui.activity.EditProfileActivity;
import net.dortalix.peace.ui.activity.EditWorksActivity;
import net.dortalix.peace.ui.activity.FeedbackActivity;
import net.dortalix.peace.ui.activity.InfoDetailActivity;
import net.dortalix.peace.ui.activity.PersonalDetailsActivity;
import net.dortalix.peace.ui.activity.QuestionDetailActivity;
import net.dortalix.peace.ui.activity.StoreDetailActivity;
import net.dortalix.peace.ui.activity.WorksDetailsActivity;
import net.dortalix.peace.utils.PhoneUtils;

public class ShowWebView extends WebView {
    /**
     * Command prefixes that handleCommand matches with startsWith. Whatever follows a prefix is
     * taken as the argument, so cmd:detail/store_id=42 yields the store id "42".
     */
    private final String storeDetailPrefix = "cmd:detail/store_id=";
    private final String userDetailPrefix = "cmd:detail/user_id=";
    private final String editUserPrefix = "cmd:edit/user_id=";
    private final String followPrefix = "cmd:follow/user_id=";
    private final String unfollowPrefix = "cmd:unfollow/user_id=";
    private final String workDetailPrefix = "cmd:detail/work_id=";
    private final String diaryDetailPrefix = "cmd:detail/diary_id=";
    private final String questionDetailPrefix = "cmd:detail/question_id=";
    private final String infoDetailPrefix = "cmd:detail/info_id=";
    private final String publishWorkCmd = "cmd:publish/work";
    private final String publishDiaryCmd = "cmd:publish/diary";
    private final String publishQuestionCmd = "cmd:publish/question";
    private final String linkUrlPrefix = "cmd:link/url=";
    /**
     * Fragment prefix used by refreshUpdate. Unlike the other prefixes, it is never matched as a
     * cmd link.
     */
    private final String updatePrefix = "#update/";
    private final String sharePrefix = "cmd:share/share_info=";
    private final String opinionCmd = "cmd:opinion";
    private final String bitmapPrefix = "cmd:bitmap/bitmap_info=";
    private final String claimPrefix = "cmd:claim/user_id=";
    /**
     * When false, the WebViewClient skips all cmd, mailto and tel handling and leaves every URL to
     * the default WebViewClient behaviour.
     */
    private boolean autoUrl = true;
    /**
     * Optional. It gets the raw URL after handleCommand runs, whether or not handleCommand
     * recognized the command.
     */
    private UrlCmdListener urlCmdListener;
    
    public ShowWebView(Context context) {
        super(context);
        initSettings();
    }

    public ShowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ShowWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public ShowWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initSettings();
    }
    
    public boolean isAutoUrl() {
        return autoUrl;
    }

    public void setAutoUrl(boolean autoUrl) {
        this.autoUrl = autoUrl;
    }

    public void setUrlCmd(UrlCmdListener urlCmdListener) {
        this.urlCmdListener = urlCmdListener;
    }

    public interface UrlCmdListener {
        void onCommand(String url);
    }
    
    /**
     * 处理命令
     * 
     * @param url
     */
    public boolean handleCommand(String url) {
        // Branches are tested in order and the first matching prefix wins. Matching uses
        // startsWith only, so cmd:publish/work followed by any text still opens the publish
        // screen. The returned flag says whether a command was acted on, but the WebViewClient in
        // initSettings ignores it.
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            flag = false;
        } else if (url.startsWith(publishWorkCmd)) {
            getContext().startActivity(new Intent(getContext(), EditWorksActivity.class));
            flag = true;
        } else if (url.startsWith(publishDiaryCmd)) {
            getContext().startActivity(new Intent(getContext(), EditDiaryActivity.class));
            flag = true;
        } else if (url.startsWith(publishQuestionCmd)) {
            getContext().startActivity(new Intent(getContext(), EditHelpActivity.class));
            flag = true;
        } else if (url.startsWith(storeDetailPrefix)) {
            // The id is passed on as a raw string with no decoding or checks, and an empty id is
            // still forwarded.
            String showStoreId = url.substring(storeDetailPrefix.length());
            Intent intent = new Intent(getContext(), StoreDetailActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showStoreId, showStoreId);
            getContext().startActivity(intent);
            flag = true;
        } else if (url.startsWith(sharePrefix)) {
            String showInfo = url.substring(sharePrefix.length());
            ShareInfoEntity shareInfo = null;
            try {
                // The share payload is URL-encoded JSON, so it is decoded before parsing. A
                // malformed % escape makes decode throw IllegalArgumentException, which is caught
                // below and leaves shareInfo null.
                showInfo = URLDecoder.decode(showInfo, "UTF-8");
                shareInfo = O2OHelp.getInstance().json2Object(showInfo, ShareInfoEntity.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (null != shareInfo) {
                // Casts the view's context to Activity, so this branch needs the view to have been
                // created with an Activity context.
                new SharePopup((Activity) getContext(), true, shareInfo);
            }
            // Returns true even when decoding or parsing failed and no popup is shown.
            flag = true;
        } else if (url.startsWith(userDetailPrefix)) {
            String showUserId = url.substring(userDetailPrefix.length());
            Intent intent = new Intent(getContext(), PersonalDetailsActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showUserId, showUserId);
            getContext().startActivity(intent);
            flag = true;
        } else if (url.startsWith(claimPrefix)) {
            String showUserId = url.substring(claimPrefix.length());
            // Unlike the detail branches, an empty user id is rejected here and the method returns
            // false.
            if (!TextUtils.isEmpty(showUserId)) {
                Intent intent = new Intent(getContext(), ClaimArtisanActivity.class);
                intent.putExtra(AppKeys.IntentExtras.showUserId, showUserId);
                getContext().startActivity(intent);
                flag = true;
            }
        } else if (url.startsWith(workDetailPrefix)) {
            String showWorkId = url.substring(workDetailPrefix.length());
            Intent intent = new Intent(getContext(), WorksDetailsActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showWorksId, showWorkId);
            getContext().startActivity(intent);
            flag = true;
        } else if (url.startsWith(diaryDetailPrefix)) {
            String showDiaryId = url.substring(diaryDetailPrefix.length());
            Intent intent = new Intent(getContext(), DiaryDetailActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showDiaryId, showDiaryId);
            getContext().startActivity(intent);
            flag = true;
        } else if (url.startsWith(questionDetailPrefix)) {
            String showQuestionId = url.substring(questionDetailPrefix.length());
            Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showQuestionId, showQuestionId);
            getContext().startActivity(intent);
            flag = true;
        } else if (url.startsWith(infoDetailPrefix)) {
            String showInfoId = url.substring(infoDetailPrefix.length());
            Intent intent = new Intent(getContext(), InfoDetailActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showInfoId, showInfoId);
            getContext().startActivity(intent);
            flag = true;
        } else if (url.startsWith(editUserPrefix)) {
            String showUserId = url.substring(editUserPrefix.length());
            Intent intent = new Intent(getContext(), EditProfileActivity.class);
            intent.putExtra(AppKeys.IntentExtras.showUserId, showUserId);
            getContext().startActivity(intent);
            flag = true;
        } else if (url.startsWith(linkUrlPrefix)) {
            // Everything after the prefix, including any further query or fragment, becomes the
            // URL that CommonWebActivity shows.
            String linkUrl = url.substring(linkUrlPrefix.length());
            getContext().startActivity(new Intent(getContext(), CommonWebActivity.class)
                    .putExtra(AppKeys.IntentExtras.toUrlShow, new UrlEntity().setUrl_show(linkUrl)));
            flag = true;
        } else if (url.startsWith(bitmapPrefix)) {
            String showImageUrl = url.substring(bitmapPrefix.length());
            // Unlike the share payload, the bitmap JSON is parsed without URL-decoding. A null
            // result leaves flag false.
            BitmapDetailEntity detailEntity = O2OHelp.getInstance().json2Object(showImageUrl,
                    BitmapDetailEntity.class);
            if (null != detailEntity) {
                getContext().startActivity(new Intent(getContext(), BitmapDetailActivity.class)
                        .putExtra(AppKeys.IntentExtras.bitmapGallery, detailEntity));
                flag = true;
            }
        } else {
            // Follow and unfollow are checked on their own, outside the else-if chain. Neither
            // sets flag, so the opinion check below decides the result and these commands return
            // false.
            if (url.startsWith(followPrefix)) {
                try {
                    // A non-numeric or out-of-int-range id makes parseInt throw
                    // NumberFormatException. The empty catch below swallows it, so no request is
                    // sent.
                    int user_id = Integer.parseInt(url.substring(followPrefix.length()));
                    new FollowBusiness().followUser(user_id, new ResponseCallback<BaseReplyEntity>() {
                        @Override
                        public void onSuccess(BaseReplyEntity reply) {
                            // On success the page is told by reloading its URL with a #follow/ok
                            // fragment. On failure the page gets no signal.
                            loadUrlWithSuffix("#follow/ok");
                        }

                        @Override
                        public void onFailure(StateException stateException) {
                        }
                    });
                } catch (Exception e) {

                }
            }
            if (url.startsWith(unfollowPrefix)) {
                try {
                    int user_id = Integer.parseInt(url.substring(unfollowPrefix.length()));
                    new FollowBusiness().unfollowUser(user_id, new ResponseCallback<BaseReplyEntity>() {
                        @Override
                        public void onSuccess(BaseReplyEntity reply) {
                            // Same reply path as follow, but with a #unfollow/ok fragment.
                            loadUrlWithSuffix("#unfollow/ok");
                        }

                        @Override
                        public void onFailure(StateException stateException) {
                        }
                    });
                } catch (Exception e) {

                }
            }
            // Only this check sets flag in the final else branch, so any command that matched
            // nothing returns false.
            if (url.startsWith(opinionCmd)) {
                getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
                flag = true;
            } else {
                flag = false;
            }
        }
        return flag;
    }

    /**
     * 加载后缀地址
     */
    public void loadUrlWithSuffix(String suffix){
        // getUrl gives the URL now shown. If nothing is loaded yet, the call does nothing.
        String loadUrl = getUrl();
        if (TextUtils.isEmpty(loadUrl))
            return;
        // Drops any existing fragment so suffixes do not stack. For example, page.html#update/5
        // with suffix #follow/ok loads page.html#follow/ok.
        if (loadUrl.indexOf("#") >= 0){
            loadUrl = loadUrl.substring(0, loadUrl.indexOf("#"));
        }
        loadUrl(loadUrl + suffix);
    }

    /**
     * 刷新
     */
    public void refreshUpdate(){
        // Appending the current time in milliseconds makes each refresh URL differ from the last
        // one.
        loadUrlWithSuffix(updatePrefix + System.currentTimeMillis());
    }

    /**
     * 初始化配置
     */
    public void initSettings() {
        // Runs once from each constructor. Calling it again installs a new WebViewClient and
        // appends the user-agent suffix a second time.
        WebSettings settings = getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Returning true from shouldOverrideUrlLoading stops the WebView from loading the URL
        // itself. The default WebViewClient returns false and lets the load go ahead.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean flag = true;
                if (!TextUtils.isEmpty(url) && isAutoUrl()) {
                    if (url.startsWith("cmd")) {
                        // A cmd link on a page that ServerConfig.isOwnPage rejects is swallowed:
                        // loading is blocked, and neither the command nor the listener runs.
                        if (!ServerConfig.isOwnPage(view.getUrl())) {
                            return true;
                        }
                        // Its return value is not used. flag stays true, so the WebView never
                        // tries to load a cmd URL.
                        handleCommand(url);
                        if (null != urlCmdListener) {
                            urlCmdListener.onCommand(url);
                        }
                    } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                        // mailto and tel links go to an outside app through ACTION_VIEW. If no app
                        // can handle the link, the exception is printed and the link is still
                        // consumed.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            getContext().startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        flag = super.shouldOverrideUrlLoading(view, url);
                    }
                    return flag;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

        });
        String userAgent = settings.getUserAgentString();
        // Appends a fixed token and the app's version name to the existing user agent, with no
        // space in between.
        userAgent += "Chasing/" + PhoneUtils.getVersionName();
        settings.setUserAgentString(userAgent);
    }

    /**
     * Package-private and set through setOnScrollChangeListener. While it is null, scroll changes
     * are not classed at all.
     */
    ScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Bottom is detected when the scaled content height is within one pixel of the visible
            // bottom edge. For example, content of 1000 at scale 2 gives 2000, which matches a
            // height of 800 plus scrollY of 1200. The bottom test runs first, so content that
            // exactly fits the view reports bottom, not top.
            if (Math.abs((getContentHeight() * getScale())-(getHeight() + getScrollY())) < 1) {
                scrollListener.onScrollBottom(l, t, oldl, oldt);
            } else if (getScrollY()==0) {
                scrollListener.onScrollTop(l, t, oldl, oldt);
            } else {
                scrollListener.onScrolling(l, t, oldl, oldt);
            }
        }
    }

    /**
     * Gets the same current and old scroll offsets, in pixels, that onScrollChanged received.
     */
    public static interface ScrollListener {
        void onScrolling(int l, int t, int oldl, int oldt);
        void onScrollTop(int l, int t, int oldl, int oldt);
        void onScrollBottom(int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener(ScrollListener scrollListener){
        this.scrollListener = scrollListener;
    }
}
