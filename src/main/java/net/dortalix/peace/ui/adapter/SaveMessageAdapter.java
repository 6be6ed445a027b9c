/*
 * Shows saved-message rows: sender avatar, nickname, relative time and subject. bind parses each
 * message's msg_content through MessageBusiness into a typed structure, treats it as general data
 * and keeps that in generalData. A tap on the row hands the same generalData to MessageBusiness to
 * open the matching screen, so the click depends on an earlier bind having succeeded.
 */
package net.dortalix.peace.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peace.help.adapter.BaseAdapterInject;
import com.peace.help.adapter.ViewHolderInject;

import net.dortalix.peace.R;
import net.dortalix.peace.business.CommunityBusiness;
import net.dortalix.peace.business.MessageBusiness;
import net.dortalix.peace.entity.MessageTypeDataEntity;
import net.dortalix.peace.entity.result.MessageListResultEntity;
import net.dortalix.peace.ui.view.CircleImageView;
import net.dortalix.peace.utils.ErrorHandler;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SaveMessageAdapter extends BaseAdapterInject<MessageListResultEntity.MessageListDataEntity> {

    private String tag = SaveMessageAdapter.class.getSimpleName();

    public SaveMessageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.message_save_item;
    }

    @Override
    public ViewHolderInject<MessageListResultEntity.MessageListDataEntity> getNewHolder(int position) {
        return new SaveMessageHolder();
    }

    public class SaveMessageHolder extends ViewHolderInject {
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
                // If the content cannot be parsed into a message type, the holder stops here and
                // leaves its views and generalData unchanged.
                MessageTypeDataEntity messageDataEntity = messageBusiness.parseMessageType(content);
                if (messageDataEntity == null) {
                    return;
                }

                // The structure is cast to the general type, so this adapter must be given only
                // messages whose structure is general data.
                generalData = (MessageTypeDataEntity.MessageGeneralDataEntity)messageDataEntity.getMsg_structure();

                avatarView.setImageDrawable(null);

                // All three stay null when the message carries no user info, and loadAvatar and
                // setText then get nulls.
                String avatar = null, gender = null, name = null;
                if (generalData.getUser_info() != null) {
                    avatar = generalData.getUser_info().getAvatar();
                    gender = generalData.getUser_info().getGender();
                    name = generalData.getUser_info().getNickname();
                }
                ErrorHandler.loadAvatar(avatarView, avatar, gender);

                nameView.setText(name);

                // The raw time is turned into a relative "time ago" string by CommunityBusiness.
                timeView.setText(new CommunityBusiness().formatTimeAgo(generalData.getTime()));

                // An empty or null subject is written as "" so the text from an earlier bind is
                // cleared.
                if (TextUtils.isEmpty(generalData.getSubject())) {
                    subjectView.setText("");
                } else {
                    subjectView.setText(generalData.getSubject());
                }
            }
        }

        /**
         * xUtils routes clicks on the row container here.
         */
        @Event(value = {R.id.ll_save_item})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_save_item:
                    if (item == null) {
                        return;
                    }
                    // Uses generalData from bind, so the screen opened matches the parsed message,
                    // not the raw item.
                    new MessageBusiness().startMessageActivity(SaveMessageAdapter.this.mContext, generalData);
                    break;
            }
        }

        @ViewInject(R.id.civ_user)
        CircleImageView avatarView;

        @ViewInject(R.id.tv_user_name)
        TextView nameView;

        @ViewInject(R.id.tv_time)
        TextView timeView;

        @ViewInject(R.id.tv_subject)
        TextView subjectView;

        @ViewInject(R.id.tv_message)
        TextView messageView;

        @ViewInject(R.id.tv_answer_count)
        TextView answerCountView;

        /**
         * Set in bind and read in onClick, linking the shown row to the screen it opens.
         */
        MessageTypeDataEntity.MessageGeneralDataEntity generalData;
    }
}
