/*
 * Drives the in-app web screens against ApiServer and the server store inherited from ServerTest.
 * A page sends a command by navigating to a "cmd:" address. The send helper delivers it straight
 * to the WebView client, then lets posted work run. Each test then reads the outcome from the next
 * started intent, a fragment the screen writes into the page address (such as "/follow/ok"), rows
 * in server.store, toasts, popups or dialogs. Pages loaded from ApiServer get the session id and
 * their commands obeyed; an outside page gets neither.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.nextStarted;
import static net.dortalix.peace.StartTour.pickPhotos;
import static net.dortalix.peace.StartTour.png;
import static net.dortalix.peace.StartTour.signIn;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.DecodeHintType;
import com.google.zxing.qrcode.QRCodeReader;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.entity.BitmapDetailEntity;
import net.dortalix.peace.entity.UrlEntity;
import net.dortalix.peace.ui.view.ShowWebView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/** Web pages: the in-app browser, page commands, follow, the comment bar, share, H5 photos and pay. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest extends ServerTest {

    /**
     * The page address comes from ApiServer, which makes it one of the app's own pages. The
     * anOutsidePage test relies on this: only such pages carry the session id and have their
     * commands honoured.
     */
    private Activity openPage(Class<? extends Activity> screen) {
        return StartTour.start(intent(screen)
                .putExtra(AppKeys.IntentExtras.toUrlShow, new UrlEntity().setUrl_show(ApiServer.url("h5/page"))));
    }

    /** Sends a command the way a page does: by navigating to it. */
    private static void send(ShowWebView2 webView, String cmd) {
        // Calling the registered client directly stands in for the page's own navigation. The
        // idle(0) that follows runs the main-looper work the handler posted, so started screens
        // and address changes are in place before the caller asserts.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, cmd);
        StartTour.idle(0);
    }

    @Test
    public void browserShowsPageAndTitleAndRefreshesOnReturn() {
        // The screen is built with an ActivityController rather than StartTour.start, so that
        // later the test can drive pause, stop and restart by hand.
        ActivityController<CommonWebActivity> screen = Robolectric.buildActivity(CommonWebActivity.class,
                intent(CommonWebActivity.class)
                        .putExtra(AppKeys.IntentExtras.toUrlShow, new UrlEntity().setUrl_show(ApiServer.url("h5/page")))).setup();
        Activity web = screen.get();
        ShowWebView2 webView = web.findViewById(R.id.swv_show);
        // The loaded address is the page address plus a "#/update/..." fragment, so the check uses
        // startsWith rather than equality.
        assertTrue(webView.getUrl(), webView.getUrl().startsWith(ApiServer.url("h5/page") + "#/update/"));
        // The title the page reports through the chrome client is copied into the tv_title bar.
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "页面标题");
        assertEquals("页面标题", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        // A link command opens a second web screen. Its address, cut at '#', must be the linked
        // one, since the screen adds its own fragment.
        send(webView, "cmd:link/url=" + ApiServer.url("h5/other"));
        Activity other = StartTour.follow(web);
        assertEquals(ApiServer.url("h5/other"), ((ShowWebView2) other.findViewById(R.id.swv_show)).getUrl().split("#")[0]);
        String before = webView.getUrl();
        // Coming back after stop rewrites the fragment into a longer "/update/" one, which is how
        // a returning page is told to refresh. The length comparison needs the address captured
        // before.
        screen.pause().stop().restart();
        assertTrue(webView.getUrl().length() > before.length() && webView.getUrl().contains("/update/"));
    }

    @Test
    public void commandsOpenTheirScreensWithTheirExtras() throws Exception {
        ShowWebView2 webView = openPage(CommonWebActivity.class).findViewById(R.id.swv_show);
        // Each row holds four values: the command, the simple class name it must start, the extra
        // key (null when no extra is checked) and that extra's string value. For example,
        // "cmd:detail/store_id=7" must start StoreDetailActivity with showStoreId set to "7".
        String[][] table = {
                {"cmd:detail/store_id=7", "StoreDetailActivity", AppKeys.IntentExtras.showStoreId, "7"},
                {"cmd:detail/user_id=2", "PersonalDetailsActivity", AppKeys.IntentExtras.showUserId, "2"},
                {"cmd:claim/user_id=2", "ClaimArtisanActivity", AppKeys.IntentExtras.showUserId, "2"},
                {"cmd:detail/work_id=1", "WorksDetailsActivity", AppKeys.IntentExtras.showWorksId, "1"},
                {"cmd:detail/diary_id=101", "DiaryDetailActivity", AppKeys.IntentExtras.showDiaryId, "101"},
                {"cmd:detail/question_id=1", "QuestionDetailActivity", AppKeys.IntentExtras.showQuestionId, "1"},
                {"cmd:detail/info_id=5", "InfoDetailActivity", AppKeys.IntentExtras.showInfoId, "5"},
                {"cmd:edit/user_id=1", "EditProfileActivity", AppKeys.IntentExtras.showUserId, "1"},
                {"cmd:publish/work", "EditWorksActivity", null, null},
                {"cmd:publish/diary", "EditDiaryActivity", null, null},
                {"cmd:publish/question", "EditHelpActivity", null, null},
                {"cmd:opinion", "FeedbackActivity", null, null},
                {"cmd:login", "LoginActivity", null, null},
        };
        for (String[] row : table) {
            send(webView, row[0]);
            Intent started = nextStarted();
            // The command itself is the assertion message, so a failure names the row that broke.
            assertEquals(row[0], "net.dortalix.peace.ui.activity." + row[1], started.getComponent().getClassName());
            if (row[2] != null) {
                assertEquals(row[0], row[3], started.getStringExtra(row[2]));
            }
        }
        // link_all opens BlankWebActivity rather than CommonWebActivity, and passes the address as
        // a serialized UrlEntity.
        send(webView, "cmd:link_all/url=" + ApiServer.url("h5/pay"));
        Intent blank = nextStarted();
        assertEquals(BlankWebActivity.class.getName(), blank.getComponent().getClassName());
        assertEquals(ApiServer.url("h5/pay"), ((UrlEntity) blank.getSerializableExtra(AppKeys.IntentExtras.toUrlShow)).getUrl_show());

        // The bitmap command carries a JSON object giving the start position and the gallery
        // entries. It opens BitmapDetailActivity with the parsed BitmapDetailEntity as an extra.
        send(webView, "cmd:bitmap/bitmap_info={\"bitmap_location\":0,\"gallery_info\":[{\"original\":\"" + ApiServer.url("img/a.png") + "\"}]}");
        Intent gallery = nextStarted();
        assertEquals(BitmapDetailActivity.class.getName(), gallery.getComponent().getClassName());
        assertNotNull((BitmapDetailEntity) gallery.getSerializableExtra(AppKeys.IntentExtras.bitmapGallery));

        // The addr value is URL-encoded so that its inner "&poiname=" stays inside one parameter.
        // The handler splits it into coordinates and a place name, which gives a
        // "geo:31.23,121.47?q=..." view intent.
        send(webView, "cmd:gps/addr=" + URLEncoder.encode("31.23,121.47&poiname=美发店", "UTF-8"));
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals(Uri.parse("geo:31.23,121.47?q=美发店"), map.getData());

        // An um_dot event starts no screen. close finishes the activity that hosts the WebView,
        // found through its context.
        send(webView, "cmd:um_dot/event_id=share&key=page&value=h5");
        assertNull(nextStarted());
        send(webView, "cmd:close");
        assertTrue(((Activity) webView.getContext()).isFinishing());
    }

    @Test
    public void followAndUnfollowAnswerInTheFragment() {
        // As user 1, follow and unfollow go to the server. Each answer comes back as a fragment on
        // the page address, so the test waits for the fragment before counting rows in the follows
        // table.
        signIn(1);
        ShowWebView2 webView = openPage(CommonWebActivity.class).findViewById(R.id.swv_show);
        send(webView, "cmd:follow/user_id=2");
        StartTour.waitFor(() -> webView.getUrl().endsWith("/follow/ok"));
        assertEquals(1, server.store.where("follows", "follow_user_id", 2).size());
        send(webView, "cmd:unfollow/user_id=2");
        StartTour.waitFor(() -> webView.getUrl().endsWith("/unfollow/ok"));
        assertEquals(0, server.store.where("follows", "follow_user_id", 2).size());
    }

    @Test
    public void followNeedsLoginAndRefusesOneself() {
        ShowWebView2 webView = openPage(CommonWebActivity.class).findViewById(R.id.swv_show);
        // Without a session, follow opens LoginActivity and writes nothing to the server.
        send(webView, "cmd:follow/user_id=2");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, server.store.table("follows").size());

        signIn(1);
        // User 1 following user_id 1 is refused. No "/follow/ok" appears within 1.5 seconds, and
        // the table stays empty.
        send(webView, "cmd:follow/user_id=1");
        StartTour.idle(1500);
        assertFalse(webView.getUrl().endsWith("/follow/ok"));
        assertEquals(0, server.store.table("follows").size());
    }

    @Test
    public void anOutsidePageSendsNoCommandsAndGetsNoToken() {
        // signIn returns the session id, which the checks below look for in page addresses.
        String sid = signIn(1);
        ShowWebView2 outside = StartTour.start(intent(CommonWebActivity.class)
                .putExtra(AppKeys.IntentExtras.toUrlShow, new UrlEntity().setUrl_show("http://example.com/page"))).findViewById(R.id.swv_show);
        // An outside page must not get the session id in its address, and the commands it sends
        // start nothing.
        assertFalse(outside.getUrl(), outside.getUrl().contains(sid));
        send(outside, "cmd:follow/user_id=2");
        send(outside, "cmd:detail/user_id=2");
        assertNull(nextStarted());

        ShowWebView2 own = openPage(CommonWebActivity.class).findViewById(R.id.swv_show);
        // The own page gets the id as "sid=<id>". The last check confirms that the follow answer
        // reached only the page that asked.
        assertTrue(own.getUrl(), own.getUrl().contains("sid=" + sid));
        send(own, "cmd:follow/user_id=2");
        StartTour.waitFor(() -> own.getUrl().endsWith("/follow/ok"));
        assertFalse(outside.getUrl(), outside.getUrl().endsWith("/follow/ok"));
    }

    @Test
    public void commentBarRepliesPostsAndPraises() {
        signIn(1);
        Activity diary = StartTour.start(intent(DiaryDetailActivity.class)
                .putExtra(AppKeys.IntentExtras.showDiaryId, "101"));
        ShowWebView2 webView = diary.findViewById(R.id.swv_comment);
        // The comment bar's WebView loads asynchronously, so the test waits until its address
        // points at the server's h5 pages.
        StartTour.waitFor(() -> webView.getUrl() != null && webView.getUrl().startsWith(ApiServer.url("h5/")));
        EditText input = diary.findViewById(R.id.et_comment);

        // Sending with an empty input is stopped with a toast before any network call.
        click(diary.findViewById(R.id.tv_send));
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        // The comment command sets the topic, a percent-encoded hint and the reply target. The
        // hint reaches the input already decoded, and the next post carries reply_id 9.
        send(webView, "cmd:comment/topic_id=60101&hint=" + "%E5%9B%9E%E5%A4%8D%E9%98%BF%E6%9D%B0" + "&reply_id=9");
        assertEquals("回复阿杰", input.getHint().toString());
        input.setText("很好看");
        click(diary.findViewById(R.id.tv_send));
        assertEquals("评论发表成功", ShadowToast.getTextOfLatestToast());
        // The last comment of topic 60101 is read, because the topic may hold earlier ones. After
        // posting, the page address gains a "/comment/" fragment. A comment message addressed to
        // user 2 shows up in the server store.
        List<Comment> comments = CyanSdk.getInstance(diary).getComments(60101);
        assertEquals("很好看", comments.get(comments.size() - 1).content);
        assertEquals(9, comments.get(comments.size() - 1).reply_id);
        assertTrue(webView.getUrl().contains("/comment/"));
        StartTour.waitFor(() -> server.store.where("messages", "type", "comment").size() == 1);
        assertEquals("2", server.store.where("messages", "type", "comment").get(0).get("user_id").getAsString());

        ImageView thumb = diary.findViewById(R.id.iv_thumb);
        // The thumb toggles a praise on diary 101. Its selected state flips once the server has
        // answered, and a row is added or removed in praises.
        click(thumb);
        StartTour.waitFor(thumb::isSelected);
        assertEquals(1, server.store.where("praises", "id", 101).size());
        click(thumb);
        StartTour.waitFor(() -> !thumb.isSelected());
        assertEquals(0, server.store.where("praises", "id", 101).size());
    }

    @Test
    public void commentNeedsLogin() {
        // Without a session, sending a filled-in comment opens LoginActivity and posts nothing to
        // topic 60101.
        Activity diary = StartTour.start(intent(DiaryDetailActivity.class)
                .putExtra(AppKeys.IntentExtras.showDiaryId, "101"));
        ((EditText) diary.findViewById(R.id.et_comment)).setText("很好看");
        click(diary.findViewById(R.id.tv_send));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(CyanSdk.getInstance(diary).getComments(60101).isEmpty());
    }

    @Test
    public void shareHandsContentToPlatformsAndShowsQrCode() throws Exception {
        ShowWebView2 webView = openPage(CommonWebActivity.class).findViewById(R.id.swv_show);
        // share_info with only a title opens no popup. Once the full set (UI title, title,
        // content, URL) is sent URL-encoded, the share popup shows.
        send(webView, "cmd:share/share_info={\"share_title\":\"立减50%\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        String share = URLEncoder.encode("{\"share_ui_title\":\"分享到\",\"share_title\":\"作品\",\"share_content\":\"好看\","
                + "\"share_url\":\"" + ApiServer.url("h5/work_1") + "\"}", "UTF-8");
        send(webView, "cmd:share/share_info=" + share);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Choosing a platform dismisses the popup and logs the platform's result under the
        // SharePopup tag.
        click(popup.getContentView().findViewById(R.id.share_wechat));
        assertFalse(popup.isShowing());
        assertTrue(ShadowLog.getLogsForTag("SharePopup").stream().anyMatch(l -> l.msg.equals("onResult = WEIXIN")));

        send(webView, "cmd:share/share_info=" + share);
        // The share-code entry opens a dialog whose image is a QR code of share_url.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_code));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_bitmap)).getDrawable()).getBitmap();
        // getPixels fills a width × height array with row stride equal to the width. PURE_BARCODE
        // tells the zxing reader the image holds only the code, with no search needed.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(ApiServer.url("h5/work_1"), text);
    }

    @Test
    public void h5PageGetsUploadedPhotosAndUnpaidAnswers() throws Exception {
        signIn(1);
        // In BlankWebActivity the page's WebView is swv_comment, not swv_show.
        Activity blank = openPage(BlankWebActivity.class);
        ShowWebView2 webView = blank.findViewById(R.id.swv_comment);
        // add_photos opens the picker for a result and passes max_number as localFileSize.
        // pickPhotos returns one PNG and waits until the uploaded addresses arrive in a
        // "/photoslist/" fragment.
        send(webView, "cmd:add_photos/max_number=3");
        assertEquals(3, shadowOf(blank).peekNextStartedActivityForResult().intent.getIntExtra(AppKeys.IntentExtras.localFileSize, 0));
        pickPhotos(blank, () -> webView.getUrl().contains("/photoslist/"), png("photo.png"));
        // 12 is the length of "/photoslist/". What follows it is URL-encoded JSON whose photos
        // list points into the server's oss/ folder.
        String json = URLDecoder.decode(webView.getUrl().substring(webView.getUrl().indexOf("/photoslist/") + 12), "UTF-8");
        assertTrue(json, json.startsWith("{\"photos\":[\"" + ApiServer.url("oss/")));

        // The alipay order string travels URL-encoded. The payment result comes back to the page
        // as "/pay_result/ali_code=" plus the code; this test expects 6001.
        send(webView, "cmd:pay/alipay=" + URLEncoder.encode("out_trade_no=\"1\"&total_fee=\"9.9\"", "UTF-8"));
        StartTour.waitFor(() -> webView.getUrl().endsWith("/pay_result/ali_code=6001"));
        // The wechatpay command is answered here by the toast asserted below.
        send(webView, "cmd:pay/wechatpay=" + URLEncoder.encode("{\"appid\":\"wx\"}", "UTF-8"));
        assertEquals("你未安装微信，用支付宝支付吧~", ShadowToast.getTextOfLatestToast());
    }
}
