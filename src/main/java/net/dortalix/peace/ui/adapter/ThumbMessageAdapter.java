/*
 * Shows thumbs-up message rows: the sender's avatar and nickname, a relative time and the subject.
 * bind turns the message's msg_content into a typed structure via MessageBusiness, keeps the
 * general data in generalData and fills the views from it. A row tap passes that generalData back
 * to MessageBusiness to open the related screen, so what opens is whatever the last successful
 * bind parsed.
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

public class ThumbMessageAdapter extends BaseAdapterInject<MessageListResultEntity.MessageListDataEntity> {

    private String tag = ThumbMessageAdapter.class.getSimpleName();

    public ThumbMessageAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public int getConvertViewId(int position) {
        return R.layout.message_thumb_item;
    }

    @Override
    public ViewHolderInject<MessageListResultEntity.MessageListDataEntity> getNewHolder(int position) {
        return new ThumbMessageHolder();
    }

    public class ThumbMessageHolder extends ViewHolderInject {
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
                // Parsing can yield null; the holder then returns early, keeping its old views and
                // generalData.
                if (messageDataEntity == null) {
                    return;
                }

                // Only general-type structures are expected here; the cast would fail for any
                // other kind.
                generalData =(MessageTypeDataEntity.MessageGeneralDataEntity)messageDataEntity.getMsg_structure();

                // Cleared before loading so an earlier avatar does not linger.
                avatarView.setImageDrawable(null);

                // Missing user info leaves avatar, gender and name null, and they are passed on as
                // null.
                String avatar = null, gender = null, name = null;
                if (generalData.getUser_info() != null) {
                    avatar = generalData.getUser_info().getAvatar();
                    gender = generalData.getUser_info().getGender();
                    name = generalData.getUser_info().getNickname();
                }
                ErrorHandler.loadAvatar(avatarView, avatar, gender);

                nameView.setText(name);

                // CommunityBusiness renders the raw time as a relative string.
                timeView.setText(new CommunityBusiness().formatTimeAgo(generalData.getTime()));

                // Writes "" for an empty or null subject, wiping any text from the last bind.
                if (TextUtils.isEmpty(generalData.getSubject())) {
                    subjectView.setText("");
                } else {
                    subjectView.setText(generalData.getSubject());
                }
            }
        }

        /**
         * Registered by xUtils for clicks on the row container.
         */
        @Event(value = {R.id.ll_thumb_item})
        private void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_thumb_item:
                    // With no bound item the tap does nothing.
                    if (item == null) {
                        return;
                    }
                    new MessageBusiness().startMessageActivity(ThumbMessageAdapter.this.mContext, generalData);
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
         * Written by bind and read by onClick, tying each row to the screen it opens.
         */
        MessageTypeDataEntity.MessageGeneralDataEntity generalData;
    }
}
