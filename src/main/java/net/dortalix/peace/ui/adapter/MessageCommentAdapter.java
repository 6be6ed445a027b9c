/*
 * Shows comment messages in message_comment_item rows. Each row's raw msg_content is parsed by
 * MessageBusiness into a typed structure. Its general payload supplies the sender's avatar and
 * name, a relative time and the subject. The holder keeps both the raw message and the parsed
 * payload; tapping the row hands the payload to MessageBusiness.startMessageActivity.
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

public class MessageCommentAdapter extends BaseAdapterInject<MessageListResultEntity.MessageListDataEntity> {
    private String tag = MessageCommentAdapter.class.getSimpleName();

    public MessageCommentAdapter(Context context) {
        super(context);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.message_comment_item;
    }

    @Override
    public ViewHolderInject<MessageListResultEntity.MessageListDataEntity> getNewHolder(int position) {
        return new MessageCommentViewHolder();
    }

    public class MessageCommentViewHolder extends ViewHolderInject {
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
         * Parsed payload of the last bound message. It is set only when parsing returns a result,
         * so after a parse returns null it still holds the previous row's payload.
         */
        MessageTypeDataEntity.MessageGeneralDataEntity generalEntity;

        private MessageListResultEntity.MessageListDataEntity message;


        @Override
        public void loadData(Object object, int position) {
            bind((MessageListResultEntity.MessageListDataEntity) object, position);
        }

        public void bind(MessageListResultEntity.MessageListDataEntity message, int position) {
            this.message = message;
            if (message != null) {
                // Parsing runs on every bind, including each rebind of a recycled row.
                MessageTypeDataEntity messagedataEntities = new MessageBusiness().parseMessageType(message.getMsg_content());

                if (messagedataEntities != null) {
                    // The structure is cast to MessageGeneralDataEntity, so any other structure
                    // type throws ClassCastException here.
                    generalEntity = (MessageTypeDataEntity.MessageGeneralDataEntity) messagedataEntities.getMsg_structure();

                    // These default to null, so a payload without user info still resets the
                    // avatar and the name instead of keeping a recycled row's values. The avatar
                    // drawable is also cleared before loadAvatar runs.
                    String avatar = null, gender = null, name = null;
                    avatarView.setImageDrawable(null);
                    if (generalEntity.getUser_info() != null) {
                        avatar = generalEntity.getUser_info().getAvatar();
                        gender = generalEntity.getUser_info().getGender();
                        name = generalEntity.getUser_info().getNickname();
                    }
                    ErrorHandler.loadAvatar(avatarView, avatar, gender);
                    nameView.setText(name);
                    // The payload's time is turned into relative text by
                    // CommunityBusiness.formatTimeAgo.
                    timeView.setText(new CommunityBusiness().formatTimeAgo(generalEntity.getTime()));
                    // A null or empty subject is shown as an empty string.
                    if (TextUtils.isEmpty(generalEntity.getSubject())) {
                        subjectView.setText("");
                    } else {
                        subjectView.setText(generalEntity.getSubject());
                    }
                }
            }
        }


        @Event(value = {R.id.ll_comment_item})
        private void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_comment_item:
                    // Only the raw message is checked. The payload passed on is whatever the last
                    // successful parse set, which is null if no parse has succeeded for this
                    // holder.
                    if (message != null) {
                        new MessageBusiness().startMessageActivity(mContext, generalEntity);
                    }
                    break;
            }
        }
    }
}
