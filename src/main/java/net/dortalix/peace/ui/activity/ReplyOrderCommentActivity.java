/*
 * Lets the user write a reply of up to 140 characters to a service evaluation and sends it through
 * OrderBusiness. initData reads the target id from the launching intent and sets up the character
 * counter. A confirm click checks the text and starts the request with this activity as the
 * callback. A loading dialog stays up until onSuccess or onFailure dismisses it. On success the
 * activity returns RESULT_OK and closes; on failure it stays open with the text kept.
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
import net.dortalix.peace.ui.view.LoadingDialog;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：回复服务评价
 */

@SuppressWarnings("unused")
public class ReplyOrderCommentActivity extends BaseFragmentActivity implements ResponseCallback<BaseReplyEntity>{
    @ViewInject(R.id.ed_reply)
    private EditText commentEdit;
    @ViewInject(R.id.tv_size)
    private TextView countText;
    /**
     * Parsed from the ORDER_ID extra. It stays 0 when the extra is absent or empty, and is passed
     * unchanged to replyOrder.
     */
    private int replyId;

    @Override
    protected Object getContentLayout() {
        return R.layout.reply_order_comment_activity;
    }

    @Override
    protected void initData() {
        super.initData();

        loadIntentData();

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                // The counter is refreshed before any truncation, so pasting text that reaches 145
                // characters briefly shows "145/140".
                countText.setText(s.length() + "/140");
                if (s.length() > 140) {
                    // setText fires this watcher again with 140 characters. That pass sets the
                    // counter to "140/140" and does not truncate again, so the recursion stops
                    // after one level.
                    commentEdit.setText(s.toString().substring(0, 140));
                    // Moves the cursor to the end of the shortened text.
                    commentEdit.setSelection(140);
                }
            }
        });
    }

    private void loadIntentData() {
        if(getIntent() != null) {
            String id = getIntent().getStringExtra(CommonConstants.Extras.ORDER_ID);
            if(!TextUtils.isEmpty(id)) {
                this.replyId = Integer.parseInt(id);
            }
        }
    }

    @Event({R.id.iv_back, R.id.tv_confirm})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                submitComment();
                break;
        }
    }

    private void submitComment() {
        // The text is trimmed, so a reply of only spaces counts as empty and is rejected with a
        // toast.
        String comment = commentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            AlertUtils.showToast(this, "请您说点什么");
        } else {
            // The dialog is shown before the request starts; both callbacks dismiss it.
            LoadingDialog.getInstance().show(this);
            OrderBusiness orderBusiness = new OrderBusiness();
            orderBusiness.replyOrder(replyId, comment, this);
        }
    }

    @Override
    public void onSuccess(BaseReplyEntity result) {
        LoadingDialog.getInstance().dismiss();

        // Tells the starting activity that the reply was posted.
        setResult(RESULT_OK);
        AlertUtils.showToast(this, "已回复评价");
        finish();
    }

    @Override
    public void onFailure(StateException e) {
        LoadingDialog.getInstance().dismiss();
        ErrorHandler.handle(this, e);
    }
}
