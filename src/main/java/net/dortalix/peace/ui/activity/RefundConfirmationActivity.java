/*
 * Lets the provider see a customer's refund request and either accept it or go on to refuse it.
 * initData checks the order id, then loads the refund detail once; showRefundDetail fills the
 * views from the refundData field. Accepting calls handleRefund with "Y" and closes with result
 * 100. Refusing opens RefundRefuseActivity for a result and closes this screen too when that one
 * reports RESULT_REFUSED.
 */
package net.dortalix.peace.ui.activity;

import android.content.Intent;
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
import net.dortalix.peace.entity.BaseReplyEntity;
import net.dortalix.peace.entity.result.OrderRefundDetailResultEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.ui.view.ConfirmDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RefundConfirmationActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.civ_user_icon)
    private CircleImageView userIconView;

    @ViewInject(R.id.tv_nick_name)
    private TextView nickNameView;

    @ViewInject(R.id.tv_work_name)
    private TextView workNameView;

    @ViewInject(R.id.ll_remark)
    private LinearLayout remarkLayout;

    @ViewInject(R.id.tv_appoint_time)
    private TextView appointTimeView;

    @ViewInject(R.id.tv_refund_reason)
    private TextView refundReasonView;

    private int orderId;

    /**
     * Null until getRefundDetail succeeds; showRefundDetail does nothing while it is null.
     */
    OrderRefundDetailResultEntity.OrderRefundDataEntity refundData;

    @Override
    protected Object getContentLayout() {
        return R.layout.refund_confirm_activity;
    }

    @Override
    public void initData() {
        super.initData();

        String id = getIntent().getStringExtra(CommonConstants.Extras.ORDER_ID);
        try {
            // A missing or non-numeric id extra makes parseInt throw, and the screen closes
            // without loading.
            orderId = Integer.parseInt(id);
        } catch (Exception e) {
            finish();
            return;
        }

        titleView.setText("顾客退款确认");

        // Loaded once here and not on onStart, with no loading dialog. A failure is passed to
        // ErrorHandler and leaves the views empty.
        new OrderBusiness().getRefundDetail(orderId, new ResponseCallback<OrderRefundDetailResultEntity>() {

            @Override
            public void onSuccess(OrderRefundDetailResultEntity data) {
                refundData = data.getData();
                showRefundDetail();
            }

            @Override
            public void onFailure(StateException e) {
                ErrorHandler.handleError(RefundConfirmationActivity.this, e);
            }
        });
    }

    private void showRefundDetail() {
        if (refundData != null) {
            workNameView.setText(refundData.getWork_name());

            remarkLayout.removeAllViews();
            if (refundData.getRemark_list() != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Same timeline rules as the order detail screen. Empty entries are skipped; index
                // 0 hides the top connector; the last index hides the bottom connector and gets
                // the red icon, and every other row gets the gray one.
                for (int i = 0; i < refundData.getRemark_list().size(); i++) {
                    if (TextUtils.isEmpty(refundData.getRemark_list().get(i))) {
                        continue;
                    }
                    View remarkView = LayoutInflater.from(this).inflate(R.layout.order_remark_view, null);
                    TextView textView = (TextView) remarkView.findViewById(R.id.tv_remark);
                    textView.setText(Html.fromHtml(refundData.getRemark_list().get(i)));
                    remarkLayout.addView(remarkView, params);
                    if (i == 0) {
                        remarkView.findViewById(R.id.view_remark_top).setVisibility(View.INVISIBLE);
                    }
                    ImageView iconView = (ImageView) remarkView.findViewById(R.id.iv_remark_icon);
                    if (i == refundData.getRemark_list().size() - 1) {
                        remarkView.findViewById(R.id.view_remark_bottom).setVisibility(View.INVISIBLE);
                        iconView.setImageResource(R.drawable.order_remark_red);
                    } else {
                        iconView.setImageResource(R.drawable.order_remark_gray);
                    }
                }
            }
            if (refundData.getUser_info() != null) {
                ErrorHandler.loadAvatar(userIconView, refundData.getUser_info().getAvatar(), refundData.getUser_info().getGender());
                nickNameView.setText(refundData.getUser_info().getNickname());
                // Any gender value other than "M", null included, shows the women icon.
                if ("M".equalsIgnoreCase(refundData.getUser_info().getGender())) {
                    nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.man, 0);
                } else {
                    nickNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.women, 0);
                }
            }

            appointTimeView.setText(refundData.getAppoint_time());
            refundReasonView.setText(refundData.getRefund_reason_msg());
        }
    }

    @Event(value = { R.id.tv_refund_confirm, R.id.tv_refund_refuse, R.id.iv_back })
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_refund_refuse:
            // Request code 100. onActivityResult below checks only the result code, not this
            // request code.
            startActivityForResult(new Intent(this, RefundRefuseActivity.class).putExtra(CommonConstants.Extras.ORDER_ID,
                    String.valueOf(orderId)), 100);
            break;
        case R.id.tv_refund_confirm:
            new ConfirmDialog().show(this, "确认向顾客退款吗？", "确认", "取消", new ConfirmDialog.Listener() {

                @Override
                public void onCancel() {
                    // do nothing
                }

                @Override
                public void onConfirm() {
                    // "Y" accepts the refund, and no reason text is needed. On success the caller
                    // receives result code 100 and this screen closes.
                    new OrderBusiness().handleRefund(orderId, "Y", "", new ResponseCallback<BaseReplyEntity>() {
                        @Override
                        public void onSuccess(BaseReplyEntity data) {
                            AlertUtils.showToast(RefundConfirmationActivity.this, "退款完成");
                            setResult(100);
                            finish();
                        }

                        @Override
                        public void onFailure(StateException e) {
                            ErrorHandler.handleError(RefundConfirmationActivity.this, e);
                        }
                    });
                }
            });
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the refund was refused on the next screen, nothing left to confirm here
        if (resultCode == RefundRefuseActivity.RESULT_REFUSED) {
            finish();
        }
    }
}
