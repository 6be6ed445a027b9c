/*
 * Shows system-notice rows: relative time, title, subject and a reason that can be expanded or
 * collapsed. bind parses the message content with MessageBusiness into a system data structure,
 * keeps it in systemData and fills the views. updateReasonVisibility decides from the reason text
 * and the showReason flag on systemData whether the reason and its toggle show. Tapping the toggle
 * flips that flag and redraws; tapping the row opens the message screen through MessageBusiness.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.MessageBusiness;
import net.dortalix.peace.entity.MessageTypeDataEntity;
import net.dortalix.peace.entity.result.MessageListResultEntity;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SystemMessageAdapter extends BaseAdapterInject<MessageListResultEntity.MessageListDataEntity> {

    private String tag = SystemMessageAdapter.class.getSimpleName();

    public SystemMessageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.message_system_item;
    }

    @Override
    public ViewHolderInject<MessageListResultEntity.MessageListDataEntity> getNewHolder(int position) {
        return new SystemMessageHolder();
    }

    public class SystemMessageHolder extends ViewHolderInject {
        private MessageListResultEntity.MessageListDataEntity item;

        @Override
        public void loadData(Object o, int position) {
            bind((MessageListResultEntity.MessageListDataEntity) o, position);
        }

        public void bind(MessageListResultEntity.MessageListDataEntity item, int position) {
            this.item = item;
            if (this.item != null) {
                String content = this.item.getMsg_content();
                MessageBusiness messageBusiness = new MessageBusiness();
                MessageTypeDataEntity messageDataEntity = messageBusiness.parseMessageType(content);
                // An unparseable message leaves the row and systemData as they were.
                if (messageDataEntity == null) {
                    return;
                }

                // Assumes the parsed structure is system data; other message kinds would fail this
                // cast.
                systemData = (MessageTypeDataEntity.MessageSystemDataEntity)messageDataEntity.getMsg_structure();

                timeView.setText(new CommunityBusiness().formatTimeAgo(systemData.getTime()));
                titleView.setText(systemData.getMsg_title());
                subjectView.setText(systemData.getSubject());

                reasonView.setText(systemData.getReason());

                // Runs after the reason text is set, so the visible state always matches the newly
                // bound data.
                updateReasonVisibility();
            }
        }

        /**
         * When a reason exists, the toggle's selected state mirrors whether the reason is
         * expanded, so a selector drawable on the toggle can show the current state.
         */
        private void updateReasonVisibility() {
            // 没有理由时隐藏理由及展开按钮
            if (TextUtils.isEmpty(systemData.getReason())) {
                reasonView.setVisibility(View.GONE);
                reasonToggle.setVisibility(View.GONE);
            } else {
                // The flag is kept on systemData and read again on each call, so it decides
                // expansion rather than the view's current state.
                if (systemData.isShowReason()) {
                    reasonToggle.setSelected(true);
                    reasonView.setVisibility(View.VISIBLE);
                } else {
                    reasonToggle.setSelected(false);
                    reasonView.setVisibility(View.GONE);
                }
            }
        }

        @Event(value = {R.id.ll_system_item, R.id.iv_row_show})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_system_item:
                    // Passes the parsed system data, not the raw list item.
                    new MessageBusiness().startMessageActivity(SystemMessageAdapter.this.mContext, systemData);
                    break;
                case R.id.iv_row_show:
                    // Before any bind has parsed a message there is nothing to toggle.
                    if (systemData == null) {
                        break;
                    }
                    // Flips the stored flag first, then redraws from it: a collapsed reason opens
                    // and its toggle becomes selected.
                    systemData.setShowReason(!systemData.isShowReason());
                    updateReasonVisibility();
                    break;
            }
        }

        @ViewInject(R.id.tv_time)
        TextView timeView;

        @ViewInject(R.id.tv_subject)
        TextView subjectView;

        @ViewInject(R.id.tv_msg_title)
        TextView titleView;

        @ViewInject(R.id.iv_row_show)
        ImageView reasonToggle;

        @ViewInject(R.id.tv_reason)
        TextView reasonView;

        /**
         * Shared by bind, updateReasonVisibility and both click branches.
         */
        MessageTypeDataEntity.MessageSystemDataEntity systemData;
    }
}
