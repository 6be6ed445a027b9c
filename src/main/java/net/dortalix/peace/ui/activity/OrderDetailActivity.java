/*
 * Shows one order's details to the service provider and offers the next step for its current
 * status. initData reads the order id from the launching intent, and every onStart loads the order
 * through OrderBusiness, so coming back from another screen refreshes the view. showOrderDetail
 * then fills every view from the orderData field. The click handler runs the same status checks
 * again to decide what the main button does: confirm a refund, close the service, or open the
 * customer's review. It can also open the customer's profile, place a phone call, or open the
 * refund refusal screen.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peace.help.utils.AlertUtils;

import net.dortalix.peace.R;
import net.dortalix.peace.callback.ResponseCallback;
import net.dortalix.peace.base.BaseFragmentActivity;
import net.dortalix.peace.base.StateException;
import net.dortalix.peace.business.OrderBusiness;
import net.dortalix.peace.common.CommonConstants;
import net.dortalix.peace.common.TypeCom;
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.OrderDetailResultEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class OrderDetailActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_appoint_order_id)
    private TextView orderIdView;

    @ViewInject(R.id.tv_create_time)
    private TextView createTimeView;

    @ViewInject(R.id.civ_user_icon)
    private CircleImageView userIconView;

    @ViewInject(R.id.tv_nick_name)
    private TextView nickNameView;

    @ViewInject(R.id.tv_work_name)
    private TextView workNameView;

    @ViewInject(R.id.ll_remark)
    private LinearLayout remarkLayout;

    @ViewInject(R.id.ll_comment_left)
    private LinearLayout commentLeftLayout;

    @ViewInject(R.id.ll_comment_right)
    private LinearLayout commentRightLayout;

    @ViewInject(R.id.civ_user_left)
    private CircleImageView userLeftIcon;

    @ViewInject(R.id.civ_user_right)
    private CircleImageView userRightIcon;

    @ViewInject(R.id.tv_comment_left)
    private TextView commentLeftView;

    @ViewInject(R.id.tv_comment_right)
    private TextView commentRightView;

    @ViewInject(R.id.tv_appoint_time)
    private TextView appointTimeView;

    @ViewInject(R.id.tv_arb_remark)
    private TextView arbRemarkView;

    @ViewInject(R.id.iv_order_status)
    private ImageView statusIcon;

    @ViewInject(R.id.tv_next_remark)
    private TextView nextRemarkView;

    @ViewInject(R.id.tv_next)
    private TextView nextButton;

    @ViewInject(R.id.tv_refund_refuse)
    private TextView refundRefuseView;

    /**
     * Parsed from the string intent extra in initData; it is the id used for every request and for
     * the intents started from this screen.
     */
    private int orderId;

    public static final int REQUEST_CODE = 100;

    /**
     * Stays null until the first load succeeds, so each click branch that reads it checks for null
     * first.
     */
    OrderDetailResultEntity.OrderDataEntity orderData;

    @Override
    protected Object getContentLayout() {
        return R.layout.order_detail_activity;
    }

    @Override
    public void initData() {
        // The ViewInject fields are used right below, so the base class setup has to run first.
        super.initData();
        String id = getIntent().getStringExtra(CommonConstants.Extras.ORDER_ID);
        // parseInt throws when the extra is missing (null) or not a number, such as "abc", and the
        // screen then closes at once instead of loading with an id of 0.
        try {
            orderId = Integer.parseInt(id);
        } catch (Exception e) {
            finish();
            return;
        }

        titleView.setText("订单详情");

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The load runs here and not in initData, so it repeats each time the screen comes back
        // into view, for example after the refund refusal screen closes.
        loadOrderDetail();
    }

    private void loadOrderDetail() {
        // The loading dialog is dismissed in both callbacks, so it cannot stay on screen after the
        // request ends, whether it succeeds or fails.
        LoadingDialog.getInstance().show(this);
        new OrderBusiness().getOrderDetail(orderId, new ResponseCallback<OrderDetailResultEntity>() {
            @Override
            public void onSuccess(OrderDetailResultEntity data) {
                LoadingDialog.getInstance().dismiss();
                // Replaces the previous order snapshot, so the click handlers always act on the
                // last status received.
                orderData = data.getData();
                showOrderDetail();
            }

            @Override
            public void onFailure(StateException e) {
                LoadingDialog.getInstance().dismiss();
                ErrorHandler.handleError(OrderDetailActivity.this, e);
            }
        });
    }

    /**
     * Views are reset before they are set (remarks cleared, buttons and status icon hidden),
     * because this runs again on every reload and must not keep state from an older status.
     */
    private void showOrderDetail() {
        if (orderData != null) {
            orderIdView.setText("订单编号：" + orderData.getOrder_number());
            createTimeView.setText("下单时间：" + orderData.getCreate_time());
            workNameView.setText(orderData.getWork_name());
            appointTimeView.setText(orderData.getAppoint_time());

            // Without this, each reload would append another copy of the remark timeline.
            remarkLayout.removeAllViews();
            if (orderData.getRemark_list() != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Builds a vertical timeline with one row per non-empty remark, parsed as HTML.
                // Row positions come from the index in the full list. For a list of three, row 0
                // hides its top connector, rows 0 and 1 get the gray icon, and row 2 hides its
                // bottom connector and gets the red icon. A single remark hides both connectors
                // and is red.
                for (int i = 0; i < orderData.getRemark_list().size(); i++) {
                    if (TextUtils.isEmpty(orderData.getRemark_list().get(i))) {
                        continue;
                    }
                    // Inflated with no parent, so the layout params given to addView below set its
                    // size: full width, wrap height.
                    View remarkView = LayoutInflater.from(this).inflate(R.layout.order_remark_view, null);
                    TextView textView = (TextView) remarkView.findViewById(R.id.tv_remark);
                    textView.setText(Html.fromHtml(orderData.getRemark_list().get(i)));
                    remarkLayout.addView(remarkView, params);
                    if (i == 0) {
                        remarkView.findViewById(R.id.view_remark_top).setVisibility(View.INVISIBLE);
                    }
                    ImageView iconView = (ImageView) remarkView.findViewById(R.id.iv_remark_icon);
                    if (i == orderData.getRemark_list().size() - 1) {
                        remarkView.findViewById(R.id.view_remark_bottom).setVisibility(View.INVISIBLE);
                        iconView.setImageResource(R.drawable.order_remark_red);
                    } else {
                        iconView.setImageResource(R.drawable.order_remark_gray);
                    }
                }
            }
            if (orderData.getUser_info() != null) {
                ErrorHandler.loadAvatar(userIconView, orderData.getUser_info().getAvatar(),
                        orderData.getUser_info().getGender());
                nickNameView.setText(orderData.getUser_info().getNickname());
                // Any gender value other than "M", including null, shows the women icon.
                if ("M".equalsIgnoreCase(orderData.getUser_info().getGender())) {
                    nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
                } else {
                    nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.women, 0);
                }
                // The left comment bubble uses the customer's avatar, because the left bubble
                // holds the customer's refund reason.
                ErrorHandler.loadAvatar(userLeftIcon, orderData.getUser_info().getAvatar(),
                        orderData.getUser_info().getGender());

            }

            // Both comment bubbles only show while a refund is requested or under arbitration.
            // Each one appears only when its message is non-empty: the customer's reason on the
            // left, the provider's refusal on the right.
            if (TypeCom.order_status.apply_refund.toString().equalsIgnoreCase(orderData.getStatus())
                    || TypeCom.order_status.in_arbitration.toString().equalsIgnoreCase(orderData.getStatus())) {
                if (TextUtils.isEmpty(orderData.getRefund_reason_msg())) {
                    commentLeftLayout.setVisibility(View.GONE);
                } else {
                    commentLeftLayout.setVisibility(View.VISIBLE);
                    commentLeftView.setText(orderData.getRefund_reason_msg());
                }
                if (TextUtils.isEmpty(orderData.getRefuse_reason_msg())) {
                    commentRightLayout.setVisibility(View.GONE);
                } else {
                    commentRightLayout.setVisibility(View.VISIBLE);
                    commentRightView.setText(orderData.getRefuse_reason_msg());

                    if (orderData.getArtisan_user_info() != null) {
                        ErrorHandler.loadAvatar(userRightIcon, orderData.getArtisan_user_info().getAvatar(), orderData
                                .getArtisan_user_info().getGender());
                    }
                }
            } else {
                commentLeftLayout.setVisibility(View.GONE);
                commentRightLayout.setVisibility(View.GONE);
            }

            // Cleared first, so a status missing from the chain below shows no icon instead of the
            // icon left from the last load.
            statusIcon.setImageDrawable(null);
            arbRemarkView.setVisibility(View.GONE);
            if (TypeCom.order_status.in_arbitration.toString().equalsIgnoreCase(orderData.getStatus())) {
                arbRemarkView.setVisibility(View.VISIBLE);
            }
            // Hidden first and shown again only for the statuses that have an action:
            // wait_consumption, apply_refund and has_user_evaluation. These three are the same
            // statuses that onClick handles for tv_next.
            nextButton.setVisibility(View.GONE);
            refundRefuseView.setVisibility(View.GONE);
            if (TypeCom.order_status.wait_consumption.toString().equalsIgnoreCase(orderData.getStatus())) {
                nextRemarkView.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("服务完成");
            } else {
                nextRemarkView.setVisibility(View.GONE);
            }

            if (TypeCom.order_status.apply_refund.toString().equalsIgnoreCase(orderData.getStatus())) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("同意退款");

                // The refuse link only appears next to the agree-to-refund button.
                refundRefuseView.setVisibility(View.VISIBLE);
            }
            if (TypeCom.order_status.has_user_evaluation.toString().equalsIgnoreCase(orderData.getStatus())) {
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setText("查看顾客评价");
            }
            // Chooses the status badge. service_completed, has_user_evaluation and has_completed
            // share one image, and in_refund and has_refund share another.
            if (TypeCom.order_status.wait_payment.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_wait_payment);
            } else if (TypeCom.order_status.service_completed.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_service_finish);
            } else if (TypeCom.order_status.has_user_evaluation.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_service_finish);
            } else if (TypeCom.order_status.has_completed.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_service_finish);
            } else if (TypeCom.order_status.in_arbitration.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_refund_arbitration);
            } else if (TypeCom.order_status.in_refund.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_has_refund);
            } else if (TypeCom.order_status.has_refund.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_has_refund);
            } else if (TypeCom.order_status.apply_refund.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_apply_refund);
            } else if (TypeCom.order_status.has_canceled.toString().equalsIgnoreCase(orderData.getStatus())) {
                statusIcon.setImageResource(R.drawable.order_has_canceled);
            }
        }
    }

    /**
     * xUtils binds these view ids to this private method. The tv_next branch must stay in step
     * with the labels set in showOrderDetail for the same statuses.
     */
    @Event(value = { R.id.ll_user_detail, R.id.iv_user_phone, R.id.tv_refund_refuse, R.id.tv_next, R.id.iv_back })
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_next:
            if (orderData != null) {
                // Agree to a refund: "Y" with an empty reason, which is the same call
                // RefundRefuseActivity makes with "N" and a typed reason. On success the order is
                // reloaded, so the status and buttons move on.
                if (TypeCom.order_status.apply_refund.toString().equalsIgnoreCase(orderData.getStatus())) {
                    new ConfirmDialog().show(this, "确认向顾客退款吗？", "确认", "取消", new ConfirmDialog.Listener() {

                        @Override
                        public void onCancel() {
                            // do nothing
                        }

                        @Override
                        public void onConfirm() {
                            new OrderBusiness().handleRefund(orderId, "Y", "", new ResponseCallback<BaseReplyEntity>() {
                                @Override
                                public void onSuccess(BaseReplyEntity data) {
                                    AlertUtils.showToast(OrderDetailActivity.this, "退款完成");
                                    loadOrderDetail();
                                }

                                @Override
                                public void onFailure(StateException e) {
                                    ErrorHandler.handleError(OrderDetailActivity.this, e);
                                }
                            });
                        }
                    });
                } else if (TypeCom.order_status.wait_consumption.toString().equalsIgnoreCase(orderData.getStatus())) {
                    new ConfirmDialog().show(this, "确认已向顾客完成服务，并已按实际消费项目请顾客补额支付了吗？", "确认，结单", "返回请顾客补额支付", new ConfirmDialog.Listener() {

                        @Override
                        public void onCancel() {
                            // do nothing
                        }

                        @Override
                        public void onConfirm() {
                            // The dialog is not dismissed on success. loadOrderDetail shows it
                            // again and dismisses it when the reload finishes.
                            LoadingDialog.getInstance().show(OrderDetailActivity.this);
                            new OrderBusiness().completeService(orderId, new ResponseCallback<BaseReplyEntity>() {

                                @Override
                                public void onSuccess(BaseReplyEntity data) {
                                    loadOrderDetail();
                                }

                                @Override
                                public void onFailure(StateException e) {
                                    LoadingDialog.getInstance().dismiss();
                                    ErrorHandler.handleError(OrderDetailActivity.this, e);
                                }
                            });
                        }
                    });
                } else if (TypeCom.order_status.has_user_evaluation.toString().equalsIgnoreCase(orderData.getStatus())) {
                    // The order id is passed as a string, the same form this screen expects in its
                    // own extra.
                    startActivity(new Intent(this, OrderCommentActivity.class).putExtra(CommonConstants.Extras.ORDER_ID,
                            String.valueOf(orderId)));
                }
            }
            break;
        case R.id.ll_user_detail:

            // A user id of zero or less is treated as no profile to open.
            if (orderData != null && orderData.getUser_info() != null && orderData.getUser_info().getUser_id() > 0) {
                startActivity(new Intent(this, PersonalDetailsActivity.class).putExtra(CommonConstants.Extras.USER_ID,
                        String.valueOf(orderData.getUser_info().getUser_id())));
            }
            break;
        case R.id.iv_user_phone: {
            if (orderData != null && !TextUtils.isEmpty(orderData.getContact_phone())) {
                // ACTION_CALL dials straight away instead of opening the dialer, which on Android
                // needs the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderData.getContact_phone()));
                startActivity(intent);
            }
        }
            break;
        case R.id.tv_refund_refuse:
            // Started without a result. The onStart reload picks up the new status when this
            // screen comes back.
            startActivity(new Intent(this, RefundRefuseActivity.class).putExtra(CommonConstants.Extras.ORDER_ID,
                    String.valueOf(orderId)));
            break;
        }
    }
}
