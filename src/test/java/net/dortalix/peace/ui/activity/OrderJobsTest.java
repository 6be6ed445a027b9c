/*
 * Exercises the artisan's order screens against the test server, signed in as user 2 before every
 * test. Seeded orders are keyed by appoint_order_id. Each test opens a list or detail screen with
 * an order type or order id extra, waits for seeded text to render, and taps through. Server-side
 * changes are then confirmed by reading the order's status back from the store. Small helpers open
 * screens, wait for text and read a status.
 */
package net.dortalix.peace.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static net.dortalix.peace.StartTour.click;
import static net.dortalix.peace.StartTour.clickDialog;
import static net.dortalix.peace.StartTour.intent;
import static net.dortalix.peace.StartTour.nextStarted;
import static net.dortalix.peace.StartTour.signIn;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;

import net.dortalix.peace.R;
import net.dortalix.peace.ServerTest;
import net.dortalix.peace.StartTour;
import net.dortalix.peace.common.AppKeys;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.entity.BitmapDetailEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ApiServer;

/**
 * The artisan's orders (seeded one in each status, owned by user 2): lists, detail, refund, review.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends ServerTest {

    /**
     * The seeded orders belong to user 2, so every test runs as that user.
     */
    @Before
    public void signInArtisan() {
        signIn(2);
    }

    /**
     * Starts screen with a single string extra, which is how the screens in these tests receive an
     * order type or an order id.
     */
    private static Activity open(Class<?> screen, String key, String value) {
        return StartTour.start(intent(screen).putExtra(key, value));
    }

    /**
     * Polls until the screen's rendered text contains text, because lists and details fill in only
     * after the server replies.
     */
    private static void waitForText(Activity activity, String text) {
        StartTour.waitFor(() -> StartTour.screen(activity).contains(text));
    }

    /**
     * Reads the order's status from the store rather than from the screen, so tests check what the
     * server recorded.
     */
    private String status(int orderId) {
        return server.store.find("orders", "appoint_order_id", orderId).get("status").getAsString();
    }

    @Test
    public void waitingOrdersArePagedByServiceDateAndOpenTheOrderOrOlderOnes() {
        Activity list = open(CustomerOrderListActivity.class, CommonConstants.Extras.ORDER_TYPE, "wait_consumption");
        waitForText(list, "烫发造型");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.findViewById(R.id.indicator_service)).getChildAt(0);
        assertEquals(2, tabs.getChildCount());
        assertTrue(StartTour.screen(list).contains("(2)]"));

        ListView rows = (ListView) list.findViewById(R.id.xlv_message);
        rows.performItemClick(null, 1, rows.getAdapter().getItemId(1));
        Intent detail = nextStarted();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2002", detail.getStringExtra(CommonConstants.Extras.ORDER_ID));

        click(list, R.id.tv_service_old);
        Activity older = StartTour.follow(list);
        waitForText(older, "染发");
        assertFalse(StartTour.screen(older).contains("烫发造型"));
    }

    @Test
    public void typeMenuSwitchesToRefundsAndHistoryFiltersByPickedDates() {
        Activity list = open(CustomerOrderListActivity.class, CommonConstants.Extras.ORDER_TYPE, "wait_payment");
        waitForText(list, "日系短发修剪");
        click(list, R.id.tv_title);
        click(list, R.id.tv_refund);
        waitForText(list, "锁骨发修剪");
        assertTrue(StartTour.screen(list).contains("[退款单]"));
        assertTrue(StartTour.screen(list).contains("申请退款"));

        click(list, R.id.tv_title);
        click(list, R.id.tv_history);
        ListView rows = (ListView) list.findViewById(R.id.orderChildFragment).findViewById(R.id.xlv_message);
        // The list wraps its adapter with header or footer views, so counts come from the wrapped
        // adapter, which holds only the orders.
        assertEquals(0, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        click(list, R.id.tv_date_check);
        // the range defaults to the last month up to today: past orders of any status, none to come
        clickDialog(R.id.tv_date_confirm);
        waitForText(list, "洗剪吹");
        String screen = StartTour.screen(list);
        assertTrue(screen.contains("[历史订单]"));
        assertEquals(8, ((android.widget.HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        assertFalse(screen.contains("纹理烫"));
    }

    @Test
    public void listShowsNetworkErrorPanelAndItsRefreshReloads() {
        ApiServer.stop();
        Activity list = open(CustomerOrderListActivity.class, CommonConstants.Extras.ORDER_TYPE, "refund");
        waitForText(list, "网络异常，请检查哦~");
        server = ApiServer.start();
        signIn(2);
        click(list, R.id.tv_net_refresh);
        waitForText(list, "纹理烫");
        assertFalse(StartTour.screen(list).contains("网络异常"));
    }

    @Test
    public void detailCompletesTheServiceAfterConfirming() {
        Activity detail = open(OrderDetailActivity.class, CommonConstants.Extras.ORDER_ID, "2002");
        waitForText(detail, "[服务完成]");
        assertTrue(StartTour.screen(detail).contains("订单编号：DT00002002"));
        click(detail, R.id.ll_user_detail);
        assertEquals("1", nextStarted().getStringExtra(AppKeys.IntentExtras.showUserId));
        click(detail, R.id.iv_user_phone);
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        click(detail, R.id.tv_next);
        clickDialog(R.id.btn_ok);
        StartTour.waitFor(() -> detail.findViewById(R.id.tv_next).getVisibility() == View.GONE);
        assertEquals("service_completed", status(2002));
        assertEquals(3, ((ViewGroup) detail.findViewById(R.id.ll_remark)).getChildCount());
    }

    @Test
    public void detailOfARefundAgreesOrOpensTheRefusal() {
        Activity detail = open(OrderDetailActivity.class, CommonConstants.Extras.ORDER_ID, "2008");
        waitForText(detail, "[同意退款]");
        click(detail, R.id.tv_refund_refuse);
        Intent refuse = nextStarted();
        assertEquals(RefundRefuseActivity.class.getName(), refuse.getComponent().getClassName());
        assertEquals("2008", refuse.getStringExtra(CommonConstants.Extras.ORDER_ID));
        click(detail, R.id.tv_next);
        clickDialog(R.id.btn_ok);
        StartTour.waitFor(() -> detail.findViewById(R.id.tv_next).getVisibility() == View.GONE);
        assertEquals("has_refund", status(2008));
        assertEquals(4, ((ViewGroup) detail.findViewById(R.id.ll_remark)).getChildCount());
    }

    @Test
    public void refundConfirmationApprovesTheRefund() {
        Activity confirm = open(RefundConfirmationActivity.class, CommonConstants.Extras.ORDER_ID, "2008");
        TextView reason = (TextView) confirm.findViewById(R.id.tv_refund_reason);
        StartTour.waitFor(() -> "临时有事，去不了了".equals(reason.getText().toString()));
        click(confirm, R.id.tv_refund_confirm);
        clickDialog(R.id.btn_ok);
        StartTour.waitFor(confirm::isFinishing);
        assertEquals("has_refund", status(2008));
        assertEquals(100, shadowOf(confirm).getResultCode());
        assertEquals("退款完成", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusalNeedsAReasonAndSendsTheOrderToArbitration() {
        Activity refuse = open(RefundRefuseActivity.class, CommonConstants.Extras.ORDER_ID, "2008");
        EditText reason = (EditText) refuse.findViewById(R.id.ed_reason);
        reason.setText("   ");
        click(refuse, R.id.tv_confirm);
        assertEquals("请您输入拒绝退款的原因", ShadowToast.getTextOfLatestToast());
        assertEquals("apply_refund", status(2008));

        reason.setText("顾客已到店完成服务");
        // The counter shows typed length against the 140 limit. The reason 顾客已到店完成服务 is 9
        // characters, so it reads 9/140.
        assertTrue(StartTour.screen(refuse).contains("[9/140]"));
        click(refuse, R.id.tv_confirm);
        StartTour.waitFor(refuse::isFinishing);
        assertEquals(RefundRefuseActivity.RESULT_REFUSED, shadowOf(refuse).getResultCode());
        JsonObject order = server.store.find("orders", "appoint_order_id", 2008);
        assertEquals("in_arbitration", order.get("status").getAsString());
        assertEquals("顾客已到店完成服务", order.get("refuse_reason_msg").getAsString());
    }

    @Test
    public void actionsTheOrderNoLongerAllowsShowTheServersMessage() {
        Activity detail = open(OrderDetailActivity.class, CommonConstants.Extras.ORDER_ID, "2003");
        waitForText(detail, "[服务完成]");
        server.store.find("orders", "appoint_order_id", 2003).addProperty("status", "has_canceled");
        click(detail, R.id.tv_next);
        clickDialog(R.id.btn_ok);
        StartTour.waitFor(() -> "订单不是待服务状态".equals(ShadowToast.getTextOfLatestToast()));

        Activity other = open(OrderDetailActivity.class, CommonConstants.Extras.ORDER_ID, "999");
        StartTour.waitFor(() -> "订单不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(StartTour.screen(other).contains("订单编号"));
    }

    @Test
    public void reviewShowsScoreTextAndPhotosAndTheReplyIsStored() {
        Activity review = open(OrderCommentActivity.class, CommonConstants.Extras.ORDER_ID, "2006");
        waitForText(review, "剪得很满意，发型师很耐心");
        assertEquals(4.5f, ((RatingBar) review.findViewById(R.id.rb_score)).getRating(), 0.01);
        assertEquals(View.VISIBLE, review.findViewById(R.id.iv_pic2).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.iv_pic3).getVisibility());
        click(review, R.id.iv_pic2);
        // Tapping iv_pic2, the second photo, gives bitmap location 1, so gallery positions count
        // from 0, and the gallery carries both photos.
        BitmapDetailEntity gallery = (BitmapDetailEntity) nextStarted().getSerializableExtra(AppKeys.IntentExtras.bitmapGallery);
        assertEquals(2, gallery.getGallery_info().size());
        assertEquals(1, gallery.getBitmap_location());

        click(review, R.id.tvReplyCustomerComment);
        Activity reply = StartTour.follow(review);
        click(reply, R.id.tv_confirm);
        assertEquals("请您说点什么", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.ed_reply)).setText("谢谢您的评价");
        click(reply, R.id.tv_confirm);
        StartTour.waitFor(reply::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        JsonObject order = server.store.find("orders", "appoint_order_id", 2006);
        assertEquals("谢谢您的评价", order.get("artisan_comment_info").getAsString());
        assertEquals("has_completed", order.get("status").getAsString());
    }
}
