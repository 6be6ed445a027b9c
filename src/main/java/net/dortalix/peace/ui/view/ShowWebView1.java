/*
 * Lets web pages drive the native app from inside a WebView. Any link starting with "cmd" is
 * caught in shouldOverrideUrlLoading and handed to handleCmd, which matches it against fixed
 * prefixes and opens a screen, starts a payment, shares, follows a user or opens a map. Results
 * come back to the page through appendCmd, which adds a fragment to the current URL and reloads
 * it. The payResult field carries the payment result from the background callback to the UI
 * callback. A scroll hook reports whether the view is at the top, bottom or middle of the page.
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

import com.peace.help.LogHelp;
import com.peace.help.O2OHelp;
import com.peace.help.utils.ThreadManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.FollowBusiness;
import net.dortalix.peace.business.LoginBusiness;
import net.dortalix.peace.business.AlbumPickBusiness;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.common.ServerConfig;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.ShareInfoEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.entity.result.PayResult;
import net.dortalix.peace.ui.activity.BitmapDetailActivity;
import net.dortalix.peace.ui.activity.BlankWebActivity;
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
import net.dortalix.peace.utils.AppUtils;

import org.json.JSONObject;

public class ShowWebView1 extends WebView {

    /**
     * Log tag: the simple class name, used by every LogHelp call here.
     */
    private String TAG = ShowWebView1.class.getSimpleName();

    /**
     * Each prefix below is matched with startsWith in handleCmd. The text after a prefix ending in
     * "=" is the argument: an id, URL, JSON or number.
     */
    private final String cmdDetailStore = "cmd:detail/store_id=";
    private final String cmdDetailUser = "cmd:detail/user_id=";
    private final String cmdEditUser = "cmd:edit/user_id=";
    private final String cmdFollowUser = "cmd:follow/user_id=";
    private final String cmdUnfollowUser = "cmd:unfollow/user_id=";
    private final String cmdDetailWork = "cmd:detail/work_id=";

    private final String cmdDetailDiary = "cmd:detail/diary_id=";
    private final String cmdDetailQuestion = "cmd:detail/question_id=";
    private final String cmdDetailInfo = "cmd:detail/info_id=";
    private final String cmdPublishWork = "cmd:publish/work";
    private final String cmdPublishDiary = "cmd:publish/diary";
    private final String cmdPublishQuestion = "cmd:publish/question";

    /**
     * Opens the raw suffix, without URL decoding, in CommonWebActivity. The link_all variant sends
     * it to BlankWebActivity instead.
     */
    private final String cmdLinkUrl = "cmd:link/url=";

    private final String cmdLinkAllUrl = "cmd:link_all/url=";

    /**
     * Fragment prefix that reloadWithTimestamp adds ahead of the current time in milliseconds.
     */
    private final String updatePrefix = "/update/";

    private final String cmdShareInfo = "cmd:share/share_info=";

    private final String cmdOpinion = "cmd:opinion";
    private final String cmdBitmapInfo = "cmd:bitmap/bitmap_info=";

    private final String cmdClaimUser = "cmd:claim/user_id=";
    private final String cmdGpsAddr = "cmd:gps/addr=";

    private final String cmdAddPhotos = "cmd:add_photos/max_number=";

    private final String cmdPayAlipay = "cmd:pay/alipay=";
    private final String cmdPayWechat = "cmd:pay/wechatpay=";

    private final String cmdClose = "cmd:close";

    /**
     * When false, the WebViewClient skips all cmd, mailto and tel handling and uses the default
     * loading behaviour.
     */
    private boolean autoUrl = true;

    /**
     * Each constructor ends with initSettings, so every way of building the view gets the same
     * settings, client and user agent.
     */
    public ShowWebView1(Context context) {
        super(context);
        initSettings();
    }

    public ShowWebView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public ShowWebView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSettings();
    }

    public ShowWebView1(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        initSettings();
    }

    /***
     * 是否自动转换url为cmd，默认自动转换。
     */
    public boolean isAutoUrl() {
        return autoUrl;
    }

    public void setAutoUrl(boolean autoUrl) {
        this.autoUrl = autoUrl;
    }

    private UrlCmdListener urlCmdListener;

    /**
     * Receives every cmd URL the client intercepts, after handleCmd has run and whatever it
     * returned.
     */
    public interface UrlCmdListener {
        void onUrlCmd(String cmd);
    }

    public void setUrlCmd(UrlCmdListener urlCmdListener) {
        this.urlCmdListener = urlCmdListener;
    }

    /**
     * Runs a "cmd:" URL coming from the page; returns whether it was handled.
     */
    public boolean handleCmd(String cmd) {

        // Null or empty input is reported as not handled before any prefix check.
        if (TextUtils.isEmpty(cmd)) {
            return false;
        }
        LogHelp.i(TAG, "url = " + cmd);

        // Closes the hosting screen only when the context is an Activity. In every case the
        // command counts as handled.
        if (cmd.startsWith(cmdClose)) {

            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
            return true;
        }

        if (cmd.startsWith(cmdPayAlipay)) {


            try {

                // The order string is URL-decoded from UTF-8 before use. A bad escape throws, is
                // caught below, and still returns true.
                final String payInfo = URLDecoder.decode(cmd.substring(cmdPayAlipay.length()), "UTF-8");

                // The payment call runs off the UI thread, and its string result is stored in
                // payResult. The UI callback then parses it with PayResult and returns the status
                // code to the page as "/pay_result/ali_code=<code>".
                ThreadManager.getInstance().putShortTimeUi(new ThreadManager
                        .ThreadManagerCallBack() {


                    @Override
                    public void threadCallBack(ThreadManager.ThreadState threadState) {

                        // The context is cast to Activity, so this command assumes the view is
                        // hosted by an Activity.
                        final com.alipay.sdk.app.b alipay = new com.alipay.sdk.app.b((Activity)getContext());

                        String result = alipay.a(payInfo,false );


                        ShowWebView1.this.payResult = result;
                    }
                }, new ThreadManager.ThreadManagerUiCallBack() {
                    @Override
                    public void threadUiCallBack(ThreadManager.ThreadState ts) {

                        PayResult pay = new PayResult(payResult);
                        pay.getResult();
                        String code = pay.getResultStatus();

                        LogHelp.i(TAG,"阿里支付结果 ="+payResult+"  "+code);
                        appendCmd("/pay_result/ali_code="+code);

                    }


                },"支付宝充值");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }


        if (cmd.startsWith(cmdPayWechat)) {

            // Builds the API client and registers the app id before sending the request.
            IWXAPI msgApi = WXAPIFactory.createWXAPI(getContext(), "YOUR_WECHAT_APP_ID");
            msgApi.registerApp("YOUR_WECHAT_APP_ID");

            try {

                int index = cmd.indexOf(cmdPayWechat);


                // The suffix is decoded into JSON. Every getString below throws if its key is
                // missing, which skips sendReq; the exception is only printed.
                String body= URLDecoder.decode(cmd.substring(index+cmdPayWechat.length()), "UTF-8");

                PayReq req = new PayReq();


                JSONObject object = new JSONObject(body);
                req.appId           = object.getString("appid");
                req.partnerId       = object.getString("partnerid");
                req.prepayId        = object.getString("prepayid");
                req.nonceStr        = object.getString("noncestr");
                req.timeStamp       = object.getString("timestamp");
                req.packageValue    = object.getString("package");
                req.sign            = object.getString("sign");
                req.extData			= "app data";
                msgApi.sendReq(req);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return true;
        }


        if (cmd.startsWith(cmdGpsAddr)) {

            try {


                // Example: "30.5,114.3&poiname=Park" becomes "geo:30.5,114.3?q=Park", the query
                // form of a geo URI for a map app. Any failure, including no app to handle it, is
                // ignored silently.
                String payInfo = URLDecoder.decode(cmd.substring(cmdGpsAddr.length()), "UTF-8");
                payInfo = payInfo.replaceAll("&poiname=", "?q=");

                Uri uri = Uri.parse("geo:" + payInfo);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                getContext().startActivity(intent);
            } catch (Exception e) {
            }
            return true;
        }

        if (cmd.startsWith(cmdAddPhotos)) {


            String str = cmd.substring(cmdAddPhotos.length());
            // The suffix must be a plain decimal int such as "9". It is the limit passed to the
            // album picker.
            int max = Integer.parseInt(str);

            AlbumPickBusiness picker = new AlbumPickBusiness();
            picker.openLocalAlbum((Activity) getContext(), max);

            return true;
        }


        if (cmd.startsWith(cmdPublishWork)) {

            Intent intent = new Intent(getContext(), EditWorksActivity.class);
            getContext().startActivity(intent);

            return true;
        }


        if (cmd.startsWith(cmdPublishDiary)) {

            Intent intent = new Intent(getContext(), EditDiaryActivity.class);
            getContext().startActivity(intent);

            return true;
        }

        if (cmd.startsWith(cmdPublishQuestion)) {

            Intent intent = new Intent(getContext(), EditHelpActivity.class);
            getContext().startActivity(intent);

            return true;
        }


        // The detail and edit branches below all work the same way: the raw text after the prefix
        // is put, undecoded, into the matching extra of the target Activity.
        if (cmd.startsWith(cmdDetailStore)) {

            String str = cmd.substring(cmdDetailStore.length());

            Intent intent = new Intent(getContext(), StoreDetailActivity.class);
            intent.putExtra(CommonConstants.Extras.STORE_ID, str);
            getContext().startActivity(intent);

            return true;
        }


        if (cmd.startsWith(cmdShareInfo)) {

            // The share suffix is URL-decoded and then parsed as JSON into ShareInfoEntity. If
            // decoding fails, or the result is null, no popup is shown, but the command is still
            // reported as handled.
            String str = cmd.substring(cmdShareInfo.length());

            ShareInfoEntity shareInfoEntity = null;

            try {
                shareInfoEntity = O2OHelp.getInstance().json2Object(URLDecoder.decode(str, "UTF-8"), ShareInfoEntity.class);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }



            if (shareInfoEntity != null) {
                new SharePopup((Activity) getContext(), true, shareInfoEntity);
            }

            return true;
        }

        if (cmd.startsWith(cmdDetailUser)) {

            String str = cmd.substring(cmdDetailUser.length());

            Intent intent = new Intent(getContext(), PersonalDetailsActivity.class);
            intent.putExtra(CommonConstants.Extras.USER_ID, str);
            getContext().startActivity(intent);

            return true;
        }

        if (cmd.startsWith(cmdClaimUser)) {


            String str = cmd.substring(cmdClaimUser.length());
            // An empty user id is the one detail-style command that is reported as not handled.
            if (TextUtils.isEmpty(str)) {

                return false;
            }

            Intent intent = new Intent(getContext(), ClaimArtisanActivity.class);
            intent.putExtra(CommonConstants.Extras.USER_ID, str);
            getContext().startActivity(intent);

            return true;
        }

        if (cmd.startsWith(cmdDetailWork)) {

            String str = cmd.substring(cmdDetailWork.length());

            Intent intent = new Intent(getContext(), WorksDetailsActivity.class);
            intent.putExtra(CommonConstants.Extras.WORK_ID, str);
            getContext().startActivity(intent);

            return true;
        }


        if (cmd.startsWith(cmdDetailDiary)) {

            String str = cmd.substring(cmdDetailDiary.length());

            Intent intent = new Intent(getContext(), DiaryDetailActivity.class);
            intent.putExtra(CommonConstants.Extras.DIARY_ID, str);
            getContext().startActivity(intent);

            return true;
        }

        if (cmd.startsWith(cmdDetailQuestion)) {

            String str = cmd.substring(cmdDetailQuestion.length());

            Intent intent = new Intent(getContext(), QuestionDetailActivity.class);
            intent.putExtra(CommonConstants.Extras.QUESTION_ID, str);
            getContext().startActivity(intent);

            return true;
        }


        if (cmd.startsWith(cmdDetailInfo)) {

            String str = cmd.substring(cmdDetailInfo.length());

            Intent intent = new Intent(getContext(), InfoDetailActivity.class);
            intent.putExtra(CommonConstants.Extras.INFO_ID, str);
            getContext().startActivity(intent);

            return true;
        }


        if (cmd.startsWith(cmdEditUser)) {

            String str = cmd.substring(cmdEditUser.length());

            Intent intent = new Intent(getContext(), EditProfileActivity.class);
            intent.putExtra(CommonConstants.Extras.USER_ID, str);
            getContext().startActivity(intent);

            return true;
        }


        if (cmd.startsWith(cmdLinkUrl)) {

            getContext().startActivity(new Intent(getContext(), CommonWebActivity.class).putExtra(CommonConstants.Extras.URL_ENTITY, new UrlEntity().setUrl_show(cmd.substring(cmdLinkUrl.length()))));
            return true;
        }


        if (cmd.startsWith(cmdLinkAllUrl)) {

            getContext().startActivity(new Intent(getContext(), BlankWebActivity.class).putExtra(CommonConstants.Extras.URL_ENTITY, new UrlEntity().setUrl_show(cmd.substring(cmdLinkAllUrl.length()))));
            return true;
        }


        if (cmd.startsWith(cmdBitmapInfo)) {

            String str = cmd.substring(cmdBitmapInfo.length());

            // Unlike share_info, this JSON is parsed without URL decoding. A null result means not
            // handled.
            final BitmapDetailEntity re = O2OHelp.getInstance().json2Object(str, BitmapDetailEntity.class);

            if (re != null) {
                getContext().startActivity(new Intent(getContext(), BitmapDetailActivity.class).putExtra(CommonConstants.Extras.BITMAP_DETAIL, re));

                return true;
            }

            return false;
        }

        if (cmd.startsWith(cmdFollowUser)) {
            try {

                // If the user is not logged in, the check returns false and no request is sent.
                LoginBusiness loginChecker = new LoginBusiness();
                boolean loggedIn = loginChecker.checkLogin((Activity) getContext());
                if (!loggedIn) {
                    return false;
                }

                String str = cmd.substring(cmdFollowUser.length());

                // The suffix must parse as an int. A parse failure, like any other exception here,
                // is swallowed.
                int userId = Integer.parseInt(str);

                FollowBusiness followBusiness = new FollowBusiness();
                // The request is asynchronous. Only success sends "/follow/ok" back to the page,
                // and a failure gives no reply.
                followBusiness.follow(userId, new ResponseCallback<BaseReplyEntity>() {
                    @Override
                    public void onSuccess(BaseReplyEntity followReplyEntity) {

                        appendCmd("/follow/ok");

                    }

                    @Override
                    public void onFailure(StateException e) {

                    }
                });

            } catch (Exception e) {

            }
        }

        if (cmd.startsWith(cmdUnfollowUser)) {

            try {
                String str = cmd.substring(cmdUnfollowUser.length());
                int userId = Integer.parseInt(str);
                FollowBusiness followBusiness = new FollowBusiness();
                // Works like follow, but with no login check. On success the page gets
                // "/unfollow/ok".
                followBusiness.unfollow(userId, new ResponseCallback<BaseReplyEntity>() {
                    @Override
                    public void onSuccess(BaseReplyEntity followReplyEntity) {

                        appendCmd("/unfollow/ok");
                    }

                    @Override
                    public void onFailure(StateException e) {

                    }
                });
            } catch (Exception e) {

            }
        }


        if (cmd.startsWith(cmdOpinion)) {


            getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));

            return true;
        }


        return false;
    }




    public void appendCmd(String cmd) {

        String url = getUrl();
        if (url == null) {
            url = "";

        }
        if (!url.contains("#")) {
            url += "#";
        }

        url += cmd;

        LogHelp.i(TAG, "响应反馈命令 = " + url);
        loadUrl(url);
    }

    public void reloadWithTimestamp() {

        // Adds a fragment that changes on every call, such as "#/update/1700000000000", so the
        // loaded URL differs each time.
        appendCmd(updatePrefix + System.currentTimeMillis());
    }


    public void initSettings() {
        WebSettings s = getSettings();
        s.setSupportMultipleWindows(false);
        s.setSupportZoom(false);
        // JavaScript is turned on because pages take part in this cmd and fragment exchange.
        s.setJavaScriptEnabled(true);

        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {

                if (TextUtils.isEmpty(url)) {
                    // The branches below return true when the app has taken the URL, so the
                    // WebView does not load it. The super call keeps the default behaviour.
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                if (!isAutoUrl()) {
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                if (url.startsWith("cmd")) {
                    // A cmd URL is acted on only while the current page passes
                    // ServerConfig.isOwnPage. Otherwise it is dropped: true is returned and
                    // nothing runs.
                    if (!ServerConfig.isOwnPage(webView.getUrl())) {
                        return true;
                    }

                    handleCmd(url);

                    if (urlCmdListener != null) {
                        urlCmdListener.onUrlCmd(url);
                    }

                } else if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    // mailto and tel links go to an outside app. If none is installed, the URL is
                    // only logged and still consumed.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        LogHelp.i(TAG, "no activity for url = " + url);
                    }
                } else {
                    return super.shouldOverrideUrlLoading(webView, url);
                }

                return true;
            }
        });

        String ua = s.getUserAgentString();
        // "Chasing/<version>" is added straight onto the default user agent with no separator.
        String flag = "Chasing/" + AppUtils.getVersionName();
        ua += flag;
        s.setUserAgentString(ua);
    }

    /**
     * Set by the Alipay background callback and read by its UI callback to build the reply.
     */
    String payResult;

    OnScrollListener scrollListener;

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {

            // getContentHeight() times getScale() gives the content height in view pixels. It is
            // compared with the bottom edge of the viewport. Example: 1000 × 2.0 = 2000 and 800 +
            // 1200 = 2000, so this is the bottom.
            if (Math.abs(getContentHeight() * getScale() - (getHeight() + getScrollY())) < 1) {

                scrollListener.onScrollBottom(l,t,oldl,oldt);
            } else if (this.getScrollY() == 0) {

                scrollListener.onScrollTop (l,t,oldl,oldt);
            } else {
                scrollListener.onScrollMiddle (l,t,oldl,oldt);
            }
        }
    }

    /**
     * Gets the raw onScrollChanged arguments for every scroll change while it is set, sorted into
     * exactly one of the three positions.
     */
    public interface OnScrollListener {

        void onScrollTop (int l, int t, int oldl, int oldt);
        void onScrollBottom (int l, int t, int oldl, int oldt);
        void onScrollMiddle (int l, int t, int oldl, int oldt);
    }

    public void setOnScrollChangeListener (OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
