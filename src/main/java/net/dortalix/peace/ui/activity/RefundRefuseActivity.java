/*
 * Collects the provider's reason for refusing a refund and sends it with handleRefund and "N". A
 * text watcher keeps a live character count and cuts input at 140 characters. On success the
 * screen returns RESULT_REFUSED, which RefundConfirmationActivity checks to close itself as well.
 */
package net.dortalix.peace.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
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
import net.dortalix.peace.ui.view.LoadingDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RefundRefuseActivity extends BaseFragmentActivity {

    /**
     * Result code RefundConfirmationActivity compares against, so the two values must match.
     */
    public static final int RESULT_REFUSED = 150;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.ed_reason)
    private EditText reasonEditText;

    @ViewInject(R.id.tv_size)
    private TextView sizeView;

    private int orderId;

    OrderRefundDetailResultEntity.OrderRefundDataEntity refundData;

    @Override
    protected Object getContentLayout() {
        return R.layout.refund_refuse_activity;
    }

    @Override
    public void initData() {
        super.initData();

        // A missing or non-numeric id makes parseInt throw, and the screen closes before any
        // listener is attached.
        String id = getIntent().getStringExtra(CommonConstants.Extras.ORDER_ID);
        try {
            orderId = Integer.parseInt(id);
        } catch (Exception e) {
            finish();
            return;
        }

        titleView.setText("拒绝退款说明");

        reasonEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the text below fires this watcher again. Pasting 145 characters first
                // shows "145/140", then the cut re-enters with 140 characters, shows "140/140" and
                // stops, because 140 is not over the limit.
                sizeView.setText(s.length() + "/140");
                // cut the reason down to at most 140 characters
                if (s.length() > 140) {
                    reasonEditText.setText(s.toString().substring(0, 140));
                    // setText moves the cursor to the start, so this puts it back at the end of
                    // the cut text.
                    reasonEditText.setSelection(140);
                }
            }
        });
    }

    @Event(value = { R.id.tv_confirm, R.id.iv_back })
    private void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_confirm:
            // Trimmed, so a reason of only spaces counts as empty and is rejected before any
            // request.
            String reason = reasonEditText.getText().toString().trim();
            if (TextUtils.isEmpty(reason)) {
                AlertUtils.showToast(this, "请您输入拒绝退款的原因");
                return;
            }
            LoadingDialog.getInstance().show(this);
            new OrderBusiness().handleRefund(orderId, "N", reason, new ResponseCallback<BaseReplyEntity>() {

                @Override
                public void onSuccess(BaseReplyEntity data) {
                    LoadingDialog.getInstance().dismiss();
                    setResult(RESULT_REFUSED);
                    finish();
                }

                @Override
                public void onFailure(StateException e) {
                    // On failure the screen stays open with the typed reason, so it can be sent
                    // again.
                    LoadingDialog.getInstance().dismiss();
                }
            });
            break;
        }
    }
}
